package com.pritelor.library.feature.discover.data.local.attendeejourney

import com.pritelor.library.feature.discover.data.Response
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyActivityDTO
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyActivityStatusDTO

/**
 * Interface for local data source for attendee journey
 * */
interface AttendeeJourneyLocalSource {
    /**
     * Get activities list by the given list id
     *
     * @param listId - list identifier
     * @param count - number of activities to return
     *
     * @return Response with list of AttendeeJourneyActivityDTO
     * */
    suspend fun getAttendeeJourneyActivities(count: Int? = null, listId: String?): Response<List<AttendeeJourneyActivityDTO>>
    /**
     *Search attendee journey activity in local DB
     * @return requested activity
     * */
    suspend fun getAttendeeJourneyActivity(activityId: String): Response<List<AttendeeJourneyActivityDTO>>

    /**
     * Update activities status in local db
     * @param activityStatusList - list with actual statuses
     *
     * @param synced - flag to mark if changes has been already sent to remote server
     * */
    suspend fun updateLocalStatusForActivities(activityStatusList: List<AttendeeJourneyActivityStatusDTO>, synced: Boolean)

    /**
     * Return list with activities statuses
     *
     * @return Response with list of AttendeeJourneyActivityStatusDTO
     * */
    suspend fun getUnsyncedActivityStatuses(): Response<List<AttendeeJourneyActivityStatusDTO>>

    /**
     * @param activitiesList is supposed to be actual for this list id
     * @param listId is id of the list
     * */
    suspend fun saveActivitiesList(activitiesList: List<AttendeeJourneyActivityDTO>, listId: String)

    /**
     * @return True if current cache is expired
     *
     * @param listId - list identifier
     */
    fun isCacheExpired(listId: String?): Boolean

    /**
     * Update cache expiration data
     */
    fun updateCacheExpire(listId: String?)
}
