/*
 * Describes the sessions screen for analytics, with its path and title taken from the Nav and no
 * traits.
 */
package com.pritelor.library.feature.schedule.analytics

import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.pojo.Nav

public class SessionsScreenView(private val nav: Nav) : ScreenView {
    override fun getName(): String = "sessions"
    /**
     * urlString is called again on every request.
     */
    override fun getPath(): String = nav.urlString(false)
    override fun getTitle(): String? = nav.title
    override fun getTraits(): Map<String, Any?> = emptyMap()
}
