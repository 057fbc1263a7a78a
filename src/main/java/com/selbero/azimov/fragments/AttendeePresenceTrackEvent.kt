package com.selbero.azimov.fragments

import com.pritelor.analytics2.domain.TrackEvent

class AttendeePresenceTrackEvent(private val option: String): TrackEvent {
    override fun getName() = "hybrid_time_zone_setting.v1"
    override fun getProperties() = mapOf("option" to option)
}
