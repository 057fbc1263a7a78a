package com.pritelor.library.feature.discover.analytics

import com.pritelor.analytics2.domain.TrackEvent

/**
 * discover_tap_up_next_session_view_all.v1
 *
 * This event is triggered when the attendee taps on the container's "show more" button.
 */
internal class DiscoverTapUpNextSessionViewAllTrackEvent(id: String, title: String) : TrackEvent {

    override val name: String = "discover_tap_up_next_session_view_all.v1"
    override val properties: Map<String, String> = mapOf(
        "id" to id,
        "title" to title,
    )
}
