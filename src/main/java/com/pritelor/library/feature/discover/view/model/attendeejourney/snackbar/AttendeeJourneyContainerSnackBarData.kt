package com.pritelor.library.feature.discover.view.model.attendeejourney.snackbar

import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.view.model.DiscoverViewIntent
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState

/**
 * The snack bar of an activity's status change in Discover's checklist container: the new status, and the one
 * that its undo gives back
 */
data class AttendeeJourneyContainerSnackBarData(
    val activityId: String,
    val activityTitle: String,
    val activityStatus: ActivityStatus,
    val undoActivityStatus: ActivityStatus,
    val attendeeJourneyUiState: AttendeeJourneyUiState,
    val maxVisibleCount: Int,
    val undo: Boolean
)

fun DiscoverViewIntent.AttendeeJourneyChecklistStatus.toSnackBarData() = AttendeeJourneyContainerSnackBarData(
    activityId = activityId,
    activityTitle = activityTitle,
    activityStatus = activityStatus,
    undoActivityStatus = undoActivityStatus,
    attendeeJourneyUiState = attendeeJourneyUiState,
    maxVisibleCount = maxVisibleCount,
    undo = undo
)
