package com.pritelor.library.feature.discover.domain.usecase.attendeejourney

import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyRequest
import com.pritelor.library.feature.discover.data.repository.attendeejourney.AttendeeJourneyRepository
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyChecklistResponse
import com.pritelor.library.feature.discover.domain.transform.AttendeeJourneyTransformer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * [GetAttendeeJourneyActivitiesUseCase] reading the list from the [AttendeeJourneyRepository]
 */
class DefaultGetAttendeeJourneyActivitiesUseCase(
    private val repository: AttendeeJourneyRepository,
    private val transformer: AttendeeJourneyTransformer,
    private val filter: FilterAttendeeJourneyActivities
) : GetAttendeeJourneyActivitiesUseCase {

    override fun invoke(maxVisibleItemCount: Int?, listId: String): Flow<AttendeeJourneyChecklistResponse> = flow {
        emit(
            repository.getAttendeeJourneyActivities(AttendeeJourneyRequest.FindActivities(listId = listId))
                .toChecklist(transformer, filter, maxVisibleItemCount)
        )
    }
}
