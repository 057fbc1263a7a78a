/*
 * Base for web-view screen events: title and path come from the Nav, and each instance starts with
 * an "embedded" trait taken from the constructor flag.
 */
package com.selbero.azimov.fragments.analytics

import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.pojo.Nav

abstract class WebScreenView(private val nav: Nav, embedded: Boolean) : ScreenView {
    /**
     * Subclasses can add entries here; getTraits is not overridden in this class.
     */
    protected val traitMap: MutableMap<String, Any> = mutableMapOf()

    init {
        traitMap["embedded"] = embedded
    }

    override fun getTitle(): String? {
        return nav.title
    }

    override fun getPath(): String {
        return nav.urlString(false)
    }

    override fun getName(): String {
        return "web_view"
    }
}
