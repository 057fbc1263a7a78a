package com.pritelor.library.feature.discover.domain.usecase.attendeejourney

import com.pritelor.library.feature.discover.data.Response
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyRequest
import com.pritelor.library.feature.discover.data.repository.attendeejourney.AttendeeJourneyRepository
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivityResponse
import com.pritelor.library.feature.discover.domain.transform.AttendeeJourneyTransformer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * One activity of the attendee journey, from the stored activities
 */
class GetAttendeeJourneyActivityUseCase(
    private val repository: AttendeeJourneyRepository,
    private val transformer: AttendeeJourneyTransformer
) {
    operator fun invoke(activityId: String): Flow<AttendeeJourneyActivityResponse> = flow {
        val response = repository.getAttendeeJourneyActivity(AttendeeJourneyRequest.FindActivity(activityId))
        emit(
            when (response) {
                is Response.Success -> response.data.firstOrNull()
                    ?.let { AttendeeJourneyActivityResponse.Activity(transformer.transform(it)) }
                    ?: AttendeeJourneyActivityResponse.NoActivity
                is Response.Error -> AttendeeJourneyActivityResponse.Error(
                    response.title, response.code, response.status, response.detail, response.error
                )
                else -> AttendeeJourneyActivityResponse.NoActivity
            }
        )
    }
}
