/*
 * Analytics event recording the chosen hybrid time-zone option as its single "option" property.
 */
package com.selbero.azimov.fragments

import com.pritelor.analytics2.domain.TrackEvent

class AttendeePresenceTrackEvent(private val option: String): TrackEvent {
    override val name = "hybrid_time_zone_setting.v1"
    override val properties: Map<String, Any?> get() = mapOf("option" to option)
}
