/*
 * Handles the result of changing the status of an attendee journey activity. When an activity list
 * comes back, a snackbar built from the intent is shown. The intent's container state is then
 * emitted again with the new activities, the view-all flag and a derived currentState. An empty
 * response changes nothing, and an error clears the activities while keeping the container's other
 * fields.
 */
package com.pritelor.library.feature.discover.view.model

import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyChecklistResponse
import com.pritelor.library.feature.discover.view.model.attendeejourney.snackbar.toSnackBarData
import com.pritelor.library.feature.discover.view.model.container.currentState
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverViewModelUpdateActivityStatusClosure1x1(
    private val viewModel: DiscoverViewModel,
    private val intent: DiscoverViewIntent.AttendeeJourneyChecklistStatus,
) : FlowCollector<AttendeeJourneyChecklistResponse> {
    override suspend fun emit(value: AttendeeJourneyChecklistResponse) {
        when (value) {
            is AttendeeJourneyChecklistResponse.ActivityList -> {
                // The snackbar is shown before the state update, and only for a list response.
                viewModel.showSnackBar(
                    intent.toSnackBarData(),
                )
                // This takes the view model's current auth state rather than one stored with the
                // intent.
                viewModel.emitSuccessState(
                    intent.attendeeJourneyUiState.copy(
                        currentState = value.activityList.currentState(),
                        shouldShowViewAll = value.shouldShowViewAll,
                        activities = value.activityList,
                    ),
                    authState = viewModel.authState,
                )
            }

            is AttendeeJourneyChecklistResponse.Empty -> {}
            is AttendeeJourneyChecklistResponse.Error -> {
                viewModel.emitSuccessState(
                    intent.attendeeJourneyUiState.copy(
                        activities = emptyList(),
                    ),
                    authState = AuthState.AUTHENTICATED,
                )
            }
        }
    }
}
