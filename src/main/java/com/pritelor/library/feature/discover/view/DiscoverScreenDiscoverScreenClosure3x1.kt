/*
 * Builds the composable content for a snack bar slot. It shows the snack bar's message and action
 * label with a checkmark icon, and its action re-sends the checklist status intent with undo set
 * to true. The undo details are read from a State only when the action fires, so the callback uses
 * the latest snack bar data rather than the value present when the lambda was created.
 */
package com.pritelor.library.feature.discover.view

import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.pritelor.library.feature.discover.view.common.SnackBar
import com.pritelor.library.feature.discover.view.model.DiscoverViewIntent
import com.pritelor.library.feature.discover.view.model.attendeejourney.snackbar.AttendeeJourneyContainerSnackBarData
import com.pritelor.library.feature.schedule.R

/**
 * A null actionLabel becomes an empty string, so SnackBar always gets a non-null label. remember
 * is keyed on the State and onIntent, so the action lambda is kept across recompositions until
 * either one changes.
 */
internal fun DiscoverScreenDiscoverScreenClosure3x1(
    snackBarDataState: State<AttendeeJourneyContainerSnackBarData?>,
    onIntent: (DiscoverViewIntent) -> Unit,
): @Composable (SnackbarData) -> Unit = { data: SnackbarData ->
    val message = data.message
    val actionLabel = data.actionLabel ?: ""
    SnackBar(
        message,
        actionLabel,
        R.drawable.ic_checkmark_on,
        remember(snackBarDataState, onIntent) {
            {
                // Undo the last checklist status change shown in the snack bar
                val snackBarData = snackBarDataState.value
                // If the snack bar data has been cleared to null, the action does nothing.
                if (snackBarData != null) {
                    // Copies every stored field back into the intent unchanged and marks it as an
                    // undo.
                    onIntent(
                        DiscoverViewIntent.AttendeeJourneyChecklistStatus(
                            activityId = snackBarData.activityId,
                            activityTitle = snackBarData.activityTitle,
                            undoActivityStatus = snackBarData.undoActivityStatus,
                            activityStatus = snackBarData.activityStatus,
                            attendeeJourneyUiState = snackBarData.attendeeJourneyUiState,
                            maxVisibleCount = snackBarData.maxVisibleCount,
                            undo = true,
                        ),
                    )
                }
            }
        },
    )
}
