/*
 * Handles the view-all tap for one container. The string is parsed into a Uri, wrapped in a Nav
 * and given to onShowMore. Then an event built from the container type and the Success view state
 * is sent to onTrack.
 */
package com.pritelor.library.feature.discover.view

import android.net.Uri

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState
import com.pritelor.library.feature.discover.view.model.discover.DiscoverUiState
import com.selbero.azimov.pojo.Nav

internal class DiscoverScreenDiscoverScreenClosure7x5x7(
    private val onShowMore: (Nav) -> Unit,
    private val container: ContainerUiState,
    private val viewState: DiscoverUiState,
    private val onTrack: (TrackEvent) -> Unit,
) : (String) -> Unit {
    override fun invoke(uriString: String) {
        // Open the full list
        onShowMore(Nav(Uri.parse(uriString)))
        // This runs after navigation. A non-Success viewState therefore throws only after
        // onShowMore has already been called. A null event means the tap goes untracked.
        buildViewAllTrackEvent(
                container.type,
                viewState as DiscoverUiState.Success,
            )?.also {
                // Track when view all button tapped
                onTrack(it)
            }
    }
}
