package com.pritelor.library.feature.discover.analytics

import com.pritelor.analytics2.domain.TrackEvent

/**
 * discover_view.v1
 *
 * This event is triggered when a Discover screen is loaded.
 */
internal class DiscoverTrackEvent(discoverId: String, title: String) : TrackEvent {

    override val name: String = "discover_view.v1"
    override val properties: Map<String, String> = mapOf(
        "id" to discoverId,
        "title" to title,
    )
}
