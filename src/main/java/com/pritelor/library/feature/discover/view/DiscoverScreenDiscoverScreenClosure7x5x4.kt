/*
 * Reports a tap on the welcome text. The tapped string goes to onTrack as a
 * DiscoverTapWelcomeTrackEvent, together with the account id and name from the view state.
 */
package com.pritelor.library.feature.discover.view

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.analytics.DiscoverTapWelcomeTrackEvent
import com.pritelor.library.feature.discover.view.model.discover.DiscoverUiState

internal class DiscoverScreenDiscoverScreenClosure7x5x4(
    private val onTrack: (TrackEvent) -> Unit,
    private val viewState: DiscoverUiState,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Assumes viewState is DiscoverUiState.Success. Any other state makes the cast throw
        // before onTrack is reached.
        onTrack(
            DiscoverTapWelcomeTrackEvent(
                accountId = (viewState as DiscoverUiState.Success).id,
                accountName = viewState.name,
                welcome = it,
            ),
        )
    }
}
