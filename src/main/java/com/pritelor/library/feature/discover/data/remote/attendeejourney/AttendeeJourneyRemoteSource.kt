package com.pritelor.library.feature.discover.data.remote.attendeejourney

import com.pritelor.library.feature.discover.data.Response
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyActivityDTO
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyStatusDataDTO

/**
 * Remote source of the attendee journey: a list's activities and the user's activity statuses
 */
interface AttendeeJourneyRemoteSource {

    suspend fun getAttendeeJourneyActivities(listId: String): Response<List<AttendeeJourneyActivityDTO>>

    /**
     * Sends the statuses changed since [AttendeeJourneyStatusDataDTO.dataVersion]
     * @return the user's statuses with their new data version
     */
    suspend fun updateAttendeeJourneyActivityStatus(payload: AttendeeJourneyStatusDataDTO): Response<AttendeeJourneyStatusDataDTO>

    suspend fun storeDataVersion(dataVersion: String)

    fun getLastDataVersion(): String?
}
