/*
 * Callback that applies activity status updates to one captured attendee journey container. Each
 * matching update replaces the activities and derives currentState from the new list.
 */
package com.pritelor.library.feature.discover.view.model.discovermore

import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatusUpdates
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.model.container.currentState

internal class DiscoverMoreViewModelCollectActivityChangesClosure1x1(
    private val container: AttendeeJourneyUiState,
    private val viewModel: DiscoverMoreViewModel
) : (ActivityStatusUpdates) -> Unit {

    override fun invoke(updates: ActivityStatusUpdates) {
        // Updates for other lists are ignored: if updates.listId differs from container.listId,
        // state is left exactly as it was.
        if (updates.listId == container.listId) {
            val activities = updates.activities

            viewModel._state.value = viewModel._state.value.copy(
                container = container.copy(
                    currentState = activities.currentState(),
                    activities = activities
                )
            )
        }
    }
}
