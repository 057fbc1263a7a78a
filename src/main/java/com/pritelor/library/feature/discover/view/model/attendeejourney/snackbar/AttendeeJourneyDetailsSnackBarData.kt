package com.pritelor.library.feature.discover.view.model.attendeejourney.snackbar

import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.view.attendeejourney.AttendeeJourneyActivityDetailsIntent
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyActivityDetailsUiState

/**
 * The snack bar of an activity's status change on the activity details: the new status, and the one that its
 * undo gives back
 */
data class AttendeeJourneyDetailsSnackBarData(
    val activityId: String,
    val activityStatus: ActivityStatus,
    val undoActivityStatus: ActivityStatus,
    val attendeeJourneyUiState: AttendeeJourneyActivityDetailsUiState,
    val undo: Boolean
)

fun AttendeeJourneyActivityDetailsIntent.ChangeActivityStatus.toSnackBarData() = AttendeeJourneyDetailsSnackBarData(
    activityId = activityId,
    activityStatus = activityStatus,
    undoActivityStatus = undoActivityStatus,
    attendeeJourneyUiState = attendeeJourneyUiState,
    undo = undo
)
