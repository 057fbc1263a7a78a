/*
 * Analytics event for an external link click that always sends the target URL.
 */
package com.selbero.azimov.fragments

import com.pritelor.analytics2.domain.TrackEvent
import com.selbero.azimov.pojo.Nav

class TopExternalTrackEvent(private val nav: Nav): TrackEvent {
    override fun getName() = "external_link_click.v1"
    override fun getProperties() = buildMap<String, Any?> {
        put("url", nav.targetUrl)
        // Only a menuId of 0 or more adds menuItemId and text; with -1 the map holds just url.
        if (nav.menuId > -1) {
            put("menuItemId", nav.menuId)
            put("text", nav.menuText)
        }
    }
}
