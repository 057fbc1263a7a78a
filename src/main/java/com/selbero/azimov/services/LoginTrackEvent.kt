package com.selbero.azimov.services

import com.pritelor.analytics2.domain.TrackEvent

/**
 * Tracks a new login, with the provider of the account ("eventbase" or "custom")
 */
class LoginTrackEvent(private val providerId: String) : TrackEvent {

    override val properties: Map<String, Any>
        get() {
            return mapOf("provider" to providerId)
        }

    override val name: String
        get() {
            return "eb_login.v1"
        }
}
