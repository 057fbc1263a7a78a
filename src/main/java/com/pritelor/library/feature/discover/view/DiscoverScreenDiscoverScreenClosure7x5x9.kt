/*
 * Reports a tap on a recommended entity. It wraps the EntityTrack, plus the view state's id and
 * name, in a DiscoverTapRecommendedEntityTrackEvent and sends it to onTrack.
 */
package com.pritelor.library.feature.discover.view

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.analytics.DiscoverTapRecommendedEntityTrackEvent
import com.pritelor.library.feature.discover.analytics.EntityTrack
import com.pritelor.library.feature.discover.view.model.discover.DiscoverUiState

internal class DiscoverScreenDiscoverScreenClosure7x5x9(
    private val viewState: DiscoverUiState,
    private val onTrack: (TrackEvent) -> Unit,
) : (EntityTrack) -> Unit {
    override fun invoke(entityTrack: EntityTrack) {
        // The view state's id fills the event's id and its name fills the title. viewState must be
        // DiscoverUiState.Success, or the cast throws.
        DiscoverTapRecommendedEntityTrackEvent(
            id = (viewState as DiscoverUiState.Success).id,
            title = viewState.name,
            entityTrack = entityTrack,
        ).also {
            // Track when recommended entity tapped
            onTrack(it)
        }
    }
}
