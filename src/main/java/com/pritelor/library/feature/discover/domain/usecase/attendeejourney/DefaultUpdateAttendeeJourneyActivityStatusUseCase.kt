package com.pritelor.library.feature.discover.domain.usecase.attendeejourney

import com.pritelor.library.feature.discover.data.Response
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyRequest
import com.pritelor.library.feature.discover.data.repository.attendeejourney.AttendeeJourneyRepository
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatusUpdates
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivityStatus
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyChecklistResponse
import com.pritelor.library.feature.discover.domain.model.attendeejourney.toDTO
import com.pritelor.library.feature.discover.domain.transform.AttendeeJourneyTransformer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * [UpdateAttendeeJourneyActivityStatusUseCase] storing the status through the [AttendeeJourneyRepository];
 * the list's new activities go to the [CollectActivityStatusUpdatesUseCase]s, for the other lists that show them
 */
class DefaultUpdateAttendeeJourneyActivityStatusUseCase(
    private val repository: AttendeeJourneyRepository,
    private val transformer: AttendeeJourneyTransformer,
    private val filter: FilterAttendeeJourneyActivities
) : UpdateAttendeeJourneyActivityStatusUseCase {

    override fun invoke(
        activityJourneyItem: AttendeeJourneyActivityStatus,
        listId: String?,
        maxVisibleItemCount: Int?
    ): Flow<AttendeeJourneyChecklistResponse> = flow {
        val response = repository.updateAttendeeJourneyActivityStatus(
            AttendeeJourneyRequest.UpdateActivity(listId = listId, statuses = activityJourneyItem.toDTO())
        )
        if (response is Response.Success && listId != null) {
            CollectActivityStatusUpdatesUseCase.updates.emit(
                ActivityStatusUpdates(listId, response.data.map { transformer.transform(it) })
            )
        }
        emit(response.toChecklist(transformer, filter, maxVisibleItemCount))
    }
}
