/*
 * Applies a pushed activity-status update to one attendee journey container. It rebuilds the
 * container's UI state from the update and emits it through the view model with the view model's
 * current auth state.
 */
package com.pritelor.library.feature.discover.view.model

import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatusUpdates
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.model.container.currentState

internal class DiscoverViewModelCollectActivityChangesClosure1x1(
    private val container: AttendeeJourneyUiState,
    private val viewModel: DiscoverViewModel,
) : (ActivityStatusUpdates) -> Unit {
    override fun invoke(updates: ActivityStatusUpdates) {
        // Updates for other lists are ignored, so a callback built for one container never
        // overwrites another container's activities.
        if (updates.listId == container.listId) {
            val activityList = updates.activities
            viewModel.emitSuccessState(
                container.copy(
                    currentState = activityList.currentState(),
                    activities = activityList,
                ),
                authState = viewModel.authState,
            )
        }
    }
}
