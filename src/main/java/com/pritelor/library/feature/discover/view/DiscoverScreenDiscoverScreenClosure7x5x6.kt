/*
 * Reports a session tap inside one container. buildItemTrackEvent combines the container type, the
 * Success view state and the SessionTrack into an event, and that event is passed to onTrack.
 */
package com.pritelor.library.feature.discover.view

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.analytics.SessionTrack
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState
import com.pritelor.library.feature.discover.view.model.discover.DiscoverUiState

internal class DiscoverScreenDiscoverScreenClosure7x5x6(
    private val container: ContainerUiState,
    private val viewState: DiscoverUiState,
    private val onTrack: (TrackEvent) -> Unit,
) : (SessionTrack) -> Unit {
    override fun invoke(sessionTrack: SessionTrack) {
        // When buildItemTrackEvent returns null, nothing is tracked. A non-Success viewState
        // throws at the cast instead.
        buildItemTrackEvent(
                container.type,
                viewState as DiscoverUiState.Success,
                sessionTrack,
            )?.also {
                onTrack(it)
            }
    }
}
