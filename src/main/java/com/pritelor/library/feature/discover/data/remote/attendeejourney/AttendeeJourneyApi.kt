package com.pritelor.library.feature.discover.data.remote.attendeejourney

import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyActivitiesApiResponse
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyStatusApiResponse
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyStatusDataApi
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The attendee journey API: the activities of a checklist, and the signed-in user's activity statuses
 */
internal interface AttendeeJourneyApi {

    @GET("{cluster_group}/apps/{app_code}/events/{event_code}/lists/{list_id}/activities")
    suspend fun getAttendeeJourneyActivitiesList(
        @Path("cluster_group") clusterGroup: String,
        @Path("app_code") appCode: String,
        @Path("event_code") eventCode: String,
        @Path("list_id") listId: String
    ): Response<AttendeeJourneyActivitiesApiResponse>

    @POST("{cluster_group}/apps/{app_code}/events/{event_code}/statuses")
    suspend fun updateAttendeeJourneyActivityStatus(
        @Path("cluster_group") clusterGroup: String,
        @Path("app_code") appCode: String,
        @Path("event_code") eventCode: String,
        @Body payload: AttendeeJourneyStatusDataApi
    ): Response<AttendeeJourneyStatusApiResponse>
}
