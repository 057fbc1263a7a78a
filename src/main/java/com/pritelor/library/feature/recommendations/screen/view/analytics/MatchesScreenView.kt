package com.pritelor.library.feature.recommendations.screen.view.analytics

import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.pojo.Nav
import java.util.LinkedHashMap

internal class MatchesScreenView(private val nav: Nav) : ScreenView {

    override val name: String
        get() {
            val sb = StringBuilder()

            val subType = nav.getQueryString(SUBTYPE)
            if (subType.isNotEmpty() && subType.startsWith("et_")) {
                val name = subType.substring(subType.indexOf("_") + 1).replace("_", " ")
                sb.append(name)
            } else {
                sb.append(
                    when (nav.getQueryString(OBJECT_TYPES)) {
                        "a" -> "attendee "
                        "e" -> "session "
                        "et" -> "entity "
                        else -> nav.getQueryString(OBJECT_TYPES)
                    }
                )
            }

            sb.append(" recommendations")

            return sb.toString()
        }

    override val title: String
        get() = nav.title

    override val path: String
        get() = nav.urlString(false)

    override val traits: Map<String, Any>
        get() = LinkedHashMap()

    companion object {
        private const val OBJECT_TYPES = "obj_types"
        private const val SUBTYPE = "sub_type"
    }
}
