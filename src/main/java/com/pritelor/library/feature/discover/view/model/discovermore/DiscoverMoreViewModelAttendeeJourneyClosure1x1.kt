/*
 * Collects checklist responses for one attendee journey container and writes each result into the
 * view model's mutable state. An ActivityList response replaces the container's activities and
 * recomputes currentState from them. It then passes the stored container to collectActivityChanges
 * so that later status updates are applied. An Error response clears the list and marks the
 * container Empty, and an Empty response leaves state untouched.
 */
package com.pritelor.library.feature.discover.view.model.discovermore

import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyChecklistResponse
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState
import com.pritelor.library.feature.discover.view.model.container.currentState
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverMoreViewModelAttendeeJourneyClosure1x1(
    private val viewModel: DiscoverMoreViewModel,
    private val container: AttendeeJourneyUiState,
) : FlowCollector<AttendeeJourneyChecklistResponse> {

    override suspend fun emit(response: AttendeeJourneyChecklistResponse) {
        when (response) {
            is AttendeeJourneyChecklistResponse.ActivityList -> {
                val activities = response.activityList

                // The copy starts from the container captured at construction, not from the
                // container currently in state, so any fields changed in state since then are
                // replaced by the captured values.
                viewModel._state.value = viewModel._state.value.copy(
                    container = container.copy(
                        currentState = activities.currentState(),
                        activities = activities
                    )
                )

                // Reads the container back from state; the cast holds because the assignment just
                // above stored an AttendeeJourneyUiState there.
                viewModel.collectActivityChanges(viewModel._state.value.container as AttendeeJourneyUiState)
            }

            is AttendeeJourneyChecklistResponse.Error -> {
                // On error the activities become an empty list and the view state is forced to
                // Empty rather than derived from the list.
                viewModel._state.value = viewModel._state.value.copy(
                    container = container.copy(
                        currentState = ContainerViewState.Empty,
                        activities = emptyList()
                    )
                )
            }

            is AttendeeJourneyChecklistResponse.Empty -> Unit
        }
    }
}
