/*
 * Fetches attendee journey activities and sends activity status updates through a Retrofit API,
 * and keeps a data version string in shared preferences. Both network methods first read app info
 * and return NotFound when the cluster group or event code is null or empty, so no request is made
 * without them. Otherwise they build the API service, make the call, and map either the successful
 * body to DTOs or the error body to an API error. storeDataVersion and getLastDataVersion share
 * one preference key.
 */
package com.pritelor.library.feature.discover.data.remote.attendeejourney

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.data.Response
import com.pritelor.library.feature.discover.data.getApiError
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyActivityDTO
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyStatusDataDTO
import com.pritelor.library.feature.discover.data.model.attendeejourney.toDTO
import com.pritelor.library.feature.discover.data.model.attendeejourney.toRequest
import com.selbero.azimov.model.Prefs
import retrofit2.Retrofit
import java.io.IOException

internal class DefaultAttendeeJourneyRemoteSource(
    private val config: DiscoverConfig,
    private val appInfoProvider: AppInfoProvider,
    private val retrofitClient: Retrofit
) : AttendeeJourneyRemoteSource {

    override suspend fun getAttendeeJourneyActivities(
        listId: String
    ): Response<List<AttendeeJourneyActivityDTO>> {
        val appInfo = appInfoProvider.getAppInfo()
        val clusterGroup = appInfo.clusterGroup
        // A null or empty cluster group returns NotFound before any network work; the event code
        // check below works the same way.
        if (clusterGroup.isNullOrEmpty()) {
            return Response.NotFound
        }

        val eventCode = appInfo.eventCode
        if (eventCode.isNullOrEmpty()) {
            return Response.NotFound
        }

        return try {
            // The Retrofit service is created again on each call; nothing here caches it.
            val apiService = retrofitClient.create(AttendeeJourneyApi::class.java)

            val response = apiService.getAttendeeJourneyActivitiesList(
                clusterGroup = clusterGroup.toString(),
                appCode = appInfo.appCode,
                eventCode = eventCode.toString(),
                listId = listId
            )

            if (response.isSuccessful) {
                val responseBody = response.body()
                // A missing body or activities list gives an empty list, so Success never carries
                // null.
                val actionList = responseBody?.activitiesList?.toDTO().orEmpty()
                Response.Success(actionList)
            } else {
                // Falls back to a default Error when there is no error body or getApiError yields
                // null.
                response.errorBody()?.getApiError() ?: Response.Error()
            }
        } catch (e: Response.RemoteException) {
            Response.Error(title = "An unexpected error occurred", error = e)
        }
    }

    override suspend fun updateAttendeeJourneyActivityStatus(
        payload: AttendeeJourneyStatusDataDTO
    ): Response<AttendeeJourneyStatusDataDTO> {
        val appInfo = appInfoProvider.getAppInfo()
        val clusterGroup = appInfo.clusterGroup
        if (clusterGroup.isNullOrEmpty()) {
            return Response.NotFound
        }

        val eventCode = appInfo.eventCode
        if (eventCode.isNullOrEmpty()) {
            return Response.NotFound
        }

        return try {
            val apiService = retrofitClient.create(AttendeeJourneyApi::class.java)

            val response = apiService.updateAttendeeJourneyActivityStatus(
                clusterGroup = clusterGroup.toString(),
                appCode = appInfo.appCode,
                eventCode = eventCode.toString(),
                payload = payload.toRequest()
            )

            if (response.isSuccessful) {
                val responseBody = response.body()
                val actionList =
                    responseBody?.data?.toDTO() ?: AttendeeJourneyStatusDataDTO()
                Response.Success(actionList)
            } else {
                response.errorBody()?.getApiError() ?: Response.Error()
            }
        } catch (e: Response.RemoteException) {
            Response.Error(title = "An unexpected error occurred", error = e)
        } catch (e: IOException) {
            Response.Error(title = "An unexpected error occurred")
        }
    }

    override suspend fun storeDataVersion(dataVersion: String) {
        // Written under DATA_VERSION_KEY, the same key getLastDataVersion reads.
        Prefs.getInstance().put(DATA_VERSION_KEY, dataVersion)
    }

    override fun getLastDataVersion(): String? {
        // Returns null when no version has been stored yet.
        return Prefs.getInstance().get(DATA_VERSION_KEY, null)
    }

    companion object {
        private const val DATA_VERSION_KEY = "com.pritelor.attendee_journey.DATA_VERSION"
    }
}
