package com.pritelor.library.feature.discover.view.model.attendeejourney.snackbar

import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.view.discovermore.DiscoverMoreViewIntent
import com.pritelor.library.feature.discover.view.model.discovermore.DiscoverMoreUiState

/**
 * The snack bar of an activity's status change in the Discover more checklist: the new status, and the one that
 * its undo gives back
 */
data class DiscoverMoreSnackBarData(
    val activityId: String,
    val activityTitle: String,
    val activityStatus: ActivityStatus,
    val undoActivityStatus: ActivityStatus,
    val discoverMoreUiState: DiscoverMoreUiState,
    val maxVisibleCount: Int,
    val undo: Boolean
)

fun DiscoverMoreViewIntent.ChangeActivityStatus.toSnackBarData() = DiscoverMoreSnackBarData(
    activityId = activityId,
    activityTitle = activityTitle,
    activityStatus = activityStatus,
    undoActivityStatus = undoActivityStatus,
    discoverMoreUiState = discoverMoreUiState,
    maxVisibleCount = maxVisibleCount,
    undo = undo
)
