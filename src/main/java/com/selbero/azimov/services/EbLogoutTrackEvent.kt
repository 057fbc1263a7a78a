/*
 * Analytics track event with a fixed name and an empty property map.
 */
package com.selbero.azimov.services

import com.pritelor.analytics2.domain.TrackEvent

class EbLogoutTrackEvent: TrackEvent {

    override val properties: Map<String, Any>
        get() {
            return emptyMap()
        }

    override val name: String
        get() {
            return "eb_logout.v1"
        }
}
