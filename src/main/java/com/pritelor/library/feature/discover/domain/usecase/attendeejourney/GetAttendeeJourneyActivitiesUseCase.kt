package com.pritelor.library.feature.discover.domain.usecase.attendeejourney

import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyChecklistResponse
import kotlinx.coroutines.flow.Flow

/**
 * The activities of an attendee journey list, at most [maxVisibleItemCount] of them
 */
interface GetAttendeeJourneyActivitiesUseCase {
    operator fun invoke(maxVisibleItemCount: Int? = null, listId: String): Flow<AttendeeJourneyChecklistResponse>
}
