package com.pritelor.library.feature.discover.analytics

import com.pritelor.analytics2.domain.TrackEvent

/**
 * discover_tap_welcome.v1
 *
 * This event is triggered when the attendee taps on the welcome container's action.
 */
internal class DiscoverTapWelcomeTrackEvent(accountId: String, accountName: String, welcome: String) : TrackEvent {

    override val name: String = "discover_tap_welcome.v1"
    override val properties: Map<String, String> = mapOf(
        "id" to accountId,
        "title" to accountName,
        "welcome" to welcome,
    )
}
