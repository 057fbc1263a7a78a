/*
 * Turns a session track from the discover-more screen into an analytics event, using the captured
 * view state's container type, and passes it to the tracking callback.
 */
package com.pritelor.library.feature.discover.view.discovermore

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.analytics.SessionTrack
import com.pritelor.library.feature.discover.view.init.DiscoverMore
import com.pritelor.library.feature.discover.view.model.discovermore.DiscoverMoreUiState

/**
 * Session tracking.
 */
internal class DiscoverMoreScreenDiscoverMoreScreenClosure5x2x2(
    private val viewState: DiscoverMoreUiState,
    private val discoverMore: DiscoverMore,
    private val onTrack: (TrackEvent) -> Unit
) : ((SessionTrack) -> Unit) {
    override fun invoke(p1: SessionTrack) {
        // The container must be non-null or !! throws. A null result from buildItemTrackEvent
        // means nothing is tracked.
        buildItemTrackEvent(
            containerType = viewState.container!!.type,
            discoverMore = discoverMore,
            sessionTrack = p1
        )?.apply {
            onTrack(this)
        }
    }
}
