/*
 * Collects the checklist response that follows an activity status change and applies it to the
 * container carried inside the intent. A returned activity list first shows a snackbar built from
 * the intent, then replaces the activities, currentState and the view-all flag. An error empties
 * the list, marks it Empty and clears the view-all flag. An Empty response changes nothing.
 */
package com.pritelor.library.feature.discover.view.model.discovermore

import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyChecklistResponse
import com.pritelor.library.feature.discover.view.discovermore.DiscoverMoreViewIntent
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.model.attendeejourney.snackbar.toSnackBarData
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState
import com.pritelor.library.feature.discover.view.model.container.currentState
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverMoreViewModelUpdateActivityStatusClosure1x1(
    private val viewModel: DiscoverMoreViewModel,
    private val intent: DiscoverMoreViewIntent.ChangeActivityStatus
) : FlowCollector<AttendeeJourneyChecklistResponse> {

    override suspend fun emit(response: AttendeeJourneyChecklistResponse) {
        when (response) {
            is AttendeeJourneyChecklistResponse.ActivityList -> {
                // The snackbar is shown only on success and before the state write; an error or
                // Empty response shows none.
                viewModel.showSnackBar(intent.toSnackBarData())
                val activityList = response.activityList
                val shouldShowViewAll = response.shouldShowViewAll
                // The copy is built from the container in the intent's ui state, not from the
                // current state, so state changes made after the intent was created are
                // overwritten. The cast throws if that container is null or not an
                // AttendeeJourneyUiState.
                viewModel._state.value = viewModel._state.value.copy(
                    container = (intent.discoverMoreUiState.container as AttendeeJourneyUiState).copy(
                        activities = activityList,
                        currentState = activityList.currentState(),
                        shouldShowViewAll = shouldShowViewAll
                    )
                )
            }

            is AttendeeJourneyChecklistResponse.Error -> {
                // The error branch also forces shouldShowViewAll to false, so the flag cannot
                // remain true while the activity list is empty.
                viewModel._state.value = viewModel._state.value.copy(
                    container = (intent.discoverMoreUiState.container as AttendeeJourneyUiState).copy(
                        activities = emptyList(),
                        currentState = ContainerViewState.Empty,
                        shouldShowViewAll = false,
                    )
                )
            }

            is AttendeeJourneyChecklistResponse.Empty -> {

            }
        }
    }
}
