/*
 * Analytics event for a privacy-setting change, sending the enabled flag and the user-tracking
 * flag as two boolean properties.
 */
package com.selbero.azimov.fragments

import com.pritelor.analytics2.domain.TrackEvent

class PrivacySettingTrackEvent(
        private val enabled: Boolean,
        private val userTracking: Boolean
): TrackEvent {
    override val name = "privacy_setting_update.v1"
    override val properties: Map<String, Any?> get() = mapOf("enabled" to enabled, "user_tracking" to userTracking)
}
