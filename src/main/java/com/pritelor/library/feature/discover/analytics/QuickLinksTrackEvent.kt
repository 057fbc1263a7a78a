package com.pritelor.library.feature.discover.analytics

import com.pritelor.analytics2.domain.TrackEvent

/**
 * discover_tap_quick_link.v1
 *
 * This event is triggered when the attendee taps on a quick link.
 */
internal class QuickLinksTrackEvent(quickLinkTrack: QuickLinkTrack) : TrackEvent {

    override val name: String = "discover_tap_quick_link.v1"
    override val properties: Map<String, String> = mapOf(
        "id" to quickLinkTrack.accountId,
        "title" to quickLinkTrack.accountName,
        "link" to quickLinkTrack.link,
        "label" to quickLinkTrack.label,
    )
}
