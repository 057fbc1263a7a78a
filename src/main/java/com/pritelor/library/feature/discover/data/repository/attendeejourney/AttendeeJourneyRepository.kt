package com.pritelor.library.feature.discover.data.repository.attendeejourney

import com.pritelor.library.feature.discover.data.Response
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyActivityDTO
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyRequest

/**
 * The attendee journey's activities with their statuses, cached in the user database
 */
interface AttendeeJourneyRepository {

    suspend fun getAttendeeJourneyActivities(request: AttendeeJourneyRequest.FindActivities): Response<List<AttendeeJourneyActivityDTO>>

    suspend fun updateAttendeeJourneyActivityStatus(request: AttendeeJourneyRequest.UpdateActivity): Response<List<AttendeeJourneyActivityDTO>>

    suspend fun getAttendeeJourneyActivity(request: AttendeeJourneyRequest.FindActivity): Response<List<AttendeeJourneyActivityDTO?>>
}
