package com.pritelor.screen.intro

import com.pritelor.analytics2.domain.TrackEvent

/**
 * Tracks the user's answer on an intro page: [status] (allow, disallow) of [screen]
 */
class IntroScreenTrackEvent(
    override val name: String,
    private val status: String,
    private val screen: String
) : TrackEvent {
    override val properties: Map<String, Any?>
        get() = mapOf("status" to status, "screen" to screen)
}
