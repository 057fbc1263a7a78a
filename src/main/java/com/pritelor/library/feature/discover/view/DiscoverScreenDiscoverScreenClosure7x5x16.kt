/*
 * Reports a quick link tap. The incoming QuickLinkTrack is copied with the account id and name
 * taken from the view state, and that copy is sent to onTrack as a QuickLinksTrackEvent.
 */
package com.pritelor.library.feature.discover.view

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.analytics.QuickLinkTrack
import com.pritelor.library.feature.discover.analytics.QuickLinksTrackEvent
import com.pritelor.library.feature.discover.view.model.discover.DiscoverUiState

internal class DiscoverScreenDiscoverScreenClosure7x5x16(
    private val viewState: DiscoverUiState,
    private val onTrack: (TrackEvent) -> Unit,
) : (QuickLinkTrack) -> Unit {
    override fun invoke(quickLinkTrack: QuickLinkTrack) {
        // Add the discover id and name
        quickLinkTrack.copy(
            accountId = (viewState as DiscoverUiState.Success).id,
            accountName = viewState.name,
        ).also {
            // Track when quick link tapped
            onTrack(
                QuickLinksTrackEvent(
                    quickLinkTrack = it,
                ),
            )
        }
    }
}
