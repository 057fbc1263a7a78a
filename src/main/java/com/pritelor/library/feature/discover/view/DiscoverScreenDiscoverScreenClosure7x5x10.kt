/*
 * Builds a view-all click handler. The clicked URI string is parsed into a Nav and passed to
 * onShowMore. After that, an analytics event built from the container type and the view state,
 * cast to Success, is tracked.
 */
package com.pritelor.library.feature.discover.view

import android.net.Uri

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState
import com.pritelor.library.feature.discover.view.model.discover.DiscoverUiState
import com.selbero.azimov.pojo.Nav

internal fun DiscoverScreenDiscoverScreenClosure7x5x10(
    onShowMore: (Nav) -> Unit,
    container: ContainerUiState,
    viewState: DiscoverUiState,
    onTrack: (TrackEvent) -> Unit,
): ((String) -> Unit) = { uri ->
    onShowMore.invoke(
        Nav(
            Uri.parse(uri),
        ),
    )
    buildViewAllTrackEvent(
        containerType = container.type,
        viewState = viewState as DiscoverUiState.Success,
    )?.let {
        // Runs only when buildViewAllTrackEvent returns a non-null event, and navigation has
        // already happened by then.
        onTrack.invoke(it)
    }
}
