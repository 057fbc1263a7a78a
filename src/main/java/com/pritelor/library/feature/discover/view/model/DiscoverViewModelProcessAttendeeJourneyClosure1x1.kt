/*
 * Turns an attendee journey checklist response into an updated AttendeeJourneyUiState and emits it
 * through the view model with the auth state captured at construction. A list response fills the
 * activities and derives currentState from them, then starts listening for later status changes.
 * Empty and error responses both become an error view with no activities. Every emitted state is a
 * copy of the captured attendeeJourneyUiState.
 */
package com.pritelor.library.feature.discover.view.model

import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivity
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyChecklistResponse
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState
import com.pritelor.library.feature.discover.view.model.container.currentState
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverViewModelProcessAttendeeJourneyClosure1x1(
    private val attendeeJourneyUiState: AttendeeJourneyUiState,
    private val viewModel: DiscoverViewModel,
    private val authState: AuthState,
) : FlowCollector<AttendeeJourneyChecklistResponse> {
    override suspend fun emit(value: AttendeeJourneyChecklistResponse) {
        when (value) {
            is AttendeeJourneyChecklistResponse.ActivityList -> {
                val activityList = value.activityList
                val state =
                    attendeeJourneyUiState.copy(
                        currentState = activityList.currentState(),
                        shouldShowViewAll = value.shouldShowViewAll,
                        activities = activityList,
                    )
                viewModel.emitSuccessState(
                    state,
                    authState = authState,
                )
                // This subscription starts only after the first emit. Later updates are matched
                // against this state's listId and replace its activities.
                viewModel.collectActivityChanges(state)
            }

            is AttendeeJourneyChecklistResponse.Empty, is AttendeeJourneyChecklistResponse.Error -> {
                val activityList = emptyList<AttendeeJourneyActivity>()
                val state =
                    attendeeJourneyUiState.copy(
                        currentState = ContainerViewState.Error,
                        shouldShowViewAll = false,
                        activities = activityList,
                    )
                viewModel.emitSuccessState(
                    state,
                    authState = authState,
                )
            }
        }
    }
}
