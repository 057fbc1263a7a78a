/*
 * Gives analytics the recommendations screen's name, title and path, all read from its Nav, and
 * reports no traits.
 */
package com.pritelor.library.feature.recommendations.screen.view.analytics

import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.pojo.Nav
import java.util.LinkedHashMap

internal class MatchesScreenView(private val nav: Nav) : ScreenView {

    override fun getName(): String {
            val sb = StringBuilder()

            val subType = nav.getQueryString(SUBTYPE)
            // A subtype starting with "et_" names the screen from the text after its first
            // underscore, with underscores turned into spaces, so "et_key_speakers" gives "key
            // speakers recommendations".
            if (subType.isNotEmpty() && subType.startsWith("et_")) {
                val name = subType.substring(subType.indexOf("_") + 1).replace("_", " ")
                sb.append(name)
            } else {
                // Otherwise obj_types "a", "e" and "et" become attendee, session and entity, and
                // any other value is used as it stands.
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

    override fun getTitle(): String? = nav.title

    override fun getPath(): String = nav.urlString(false)

    override fun getTraits(): Map<String, Any?> = LinkedHashMap()

    companion object {
        private const val OBJECT_TYPES = "obj_types"
        private const val SUBTYPE = "sub_type"
    }
}
