/*
 * Shows the screen's snackbar with a checkmark icon and makes its action undo the last status
 * change. The message and label come from the Compose SnackbarData. The undo intent is built from
 * the captured AttendeeJourneyDetailsSnackBarData instead.
 */
package com.pritelor.library.feature.discover.view.attendeejourney

import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable

import com.pritelor.library.feature.discover.view.common.SnackBar
import com.pritelor.library.feature.discover.view.model.attendeejourney.snackbar.AttendeeJourneyDetailsSnackBarData
import com.pritelor.library.feature.schedule.R

internal class AttendeeJourneyActivityDetailsScreenAttendeeJourneyActivityDetailsScreenClosure5x1(
    private val snackBarData: AttendeeJourneyDetailsSnackBarData?,
    private val onIntent: (AttendeeJourneyActivityDetailsIntent) -> Unit,
    private val listId: String?
) : @Composable (SnackbarData) -> Unit {

    @Composable
    override operator fun invoke(snackbarData: SnackbarData) {
        SnackBar(
            snackbarData.message,
            snackbarData.actionLabel ?: "",
            R.drawable.ic_checkmark_on,
            {
                // Undo: swaps the current and the previous status back
                snackBarData?.let {
                    // When snackBarData is null, the action does nothing. Otherwise, the intent
                    // reuses its activity id and UI state, with undo set to true. The list id
                    // comes from this closure, not from the snackbar data.
                    onIntent(
                        AttendeeJourneyActivityDetailsIntent.ChangeActivityStatus(
                            activityId = it.activityId,
                            activityStatus = it.undoActivityStatus,
                            undoActivityStatus = it.activityStatus,
                            attendeeJourneyUiState = it.attendeeJourneyUiState,
                            listId = listId,
                            undo = true
                        )
                    )
                }
            },
        )
    }
}
