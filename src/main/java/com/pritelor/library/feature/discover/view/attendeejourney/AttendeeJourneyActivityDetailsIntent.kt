/*
 * Defines the two intents the activity details screen sends: one loads an activity by id, and one
 * changes its status while carrying the earlier status so that the change can be reversed.
 */
package com.pritelor.library.feature.discover.view.attendeejourney

import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyActivityDetailsUiState

sealed class AttendeeJourneyActivityDetailsIntent {

    data class Load(
        val activityId: String
    ) : AttendeeJourneyActivityDetailsIntent()

    /**
     * The field undoActivityStatus holds the status to restore later, and undo is true only when
     * this intent reverses an earlier change.
     */
    data class ChangeActivityStatus(
        val activityId: String,
        val activityStatus: ActivityStatus,
        val undoActivityStatus: ActivityStatus,
        val attendeeJourneyUiState: AttendeeJourneyActivityDetailsUiState,
        val listId: String?,
        val undo: Boolean = false
    ) : AttendeeJourneyActivityDetailsIntent()
}
