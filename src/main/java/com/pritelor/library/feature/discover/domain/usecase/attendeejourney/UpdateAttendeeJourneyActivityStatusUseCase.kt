package com.pritelor.library.feature.discover.domain.usecase.attendeejourney

import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivityStatus
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyChecklistResponse
import kotlinx.coroutines.flow.Flow

/**
 * Sets an activity's status; the flow gives the list with the new status
 */
interface UpdateAttendeeJourneyActivityStatusUseCase {
    operator fun invoke(
        activityJourneyItem: AttendeeJourneyActivityStatus,
        listId: String?,
        maxVisibleItemCount: Int? = null
    ): Flow<AttendeeJourneyChecklistResponse>
}
