/*
 * Serves attendee journey activities from a local cache and refreshes a list from the remote
 * source only when its cache has expired and the device is online. After any refresh, reads return
 * what the local source holds, so remote data reaches callers through the cache. Status changes
 * are saved locally as unsynced first. A job on the injected scope later pushes the pending
 * statuses to the remote source, marks them synced and stores the returned data version. The
 * batchRequestJob field is the shared state that stops a new push from starting while one is
 * active.
 */
package com.pritelor.library.feature.discover.data.repository.attendeejourney

import com.pritelor.library.feature.discover.data.Response
import com.pritelor.library.feature.discover.data.local.attendeejourney.AttendeeJourneyLocalSource
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyActivityDTO
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyRequest
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyStatusDataDTO
import com.pritelor.library.feature.discover.data.remote.attendeejourney.AttendeeJourneyRemoteSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class DefaultAttendeeJourneyRepository (
    private val remoteSource: AttendeeJourneyRemoteSource,
    private val localSource: AttendeeJourneyLocalSource,
    private val networkUtil: ScheduleNetworkUtil = DefaultScheduleNetworkUtil(),
    private val requestDelayMs: Long = 5000,
    private val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.IO)
) : AttendeeJourneyRepository {
    /**
     * Last launched sync job; a new one is launched only when this is null or no longer active.
     */
    private var batchRequestJob: Job? = null

    companion object {
        const val TAG = "DefaultAttendeeJourneyRepository"
    }

    override suspend fun getAttendeeJourneyActivities(request: AttendeeJourneyRequest.FindActivities): Response<List<AttendeeJourneyActivityDTO>> {
        return try {
            var updateActivity: Response<List<AttendeeJourneyActivityDTO>> = Response.Idle
            // check if cache has expired and if there's internet connectivity
            if (localSource.isCacheExpired(request.listId) && networkUtil.isInternetConnected()) {
                // Cache is expired and there's internet connectivity, update activities from the remote source
                updateActivity =  updateAttendeeJourneyActivities(request.listId)
            }
            // wait for source of truth to emit
            val local = localSource.getAttendeeJourneyActivities(request.count, request.listId)
            // The refresh result is the local re-read after saving, so an Error here comes from
            // that read. For example, with an expired cache, online, and an empty list read, the
            // caller gets that Error or Success instead of NotFound, while Idle (no refresh
            // attempted) gives NotFound.
            if (local == Response.NotFound) {
                if ((updateActivity is Response.Error || updateActivity is Response.Success) && updateActivity != Response.Idle) {
                    updateActivity
                } else {
                    Response.NotFound
                }

            } else {
                local
            }
        } catch (e: Exception) {
            Response.Error(title = "An unexpected error occurred", error = e)
        }
    }

    override suspend fun updateAttendeeJourneyActivityStatus(request: AttendeeJourneyRequest.UpdateActivity):
            Response<List<AttendeeJourneyActivityDTO>> {
        // Written with synced false so it is visible at once and is later picked up by
        // getUnsyncedActivityStatuses.
        localSource.updateLocalStatusForActivities(listOf(request.statuses), false)

        if (localSource.isCacheExpired(request.listId)) {
            // The job waits requestDelayMs (5000 by default) before reading pending statuses, so
            // updates made within that window go out in the same batch; this call does not wait
            // for the remote.
            syncStatus(request.listId, true)
        }
        return localSource.getAttendeeJourneyActivities(listId = request.listId)
    }

    override suspend fun getAttendeeJourneyActivity(request: AttendeeJourneyRequest.FindActivity): Response<List<AttendeeJourneyActivityDTO?>> {
        return try {
            // wait for source of truth to emit
            localSource.getAttendeeJourneyActivity(request.id).run {
                if (this == Response.NotFound) Response.NotFound else this
            }
        } catch (e: Exception) {
            Response.Error(title = "An unexpected error occurred", error = e)
        }
    }

    /**
     * The two async/await pairs run one after the other; remote data is saved only on Success, and
     * the returned value is always the local re-read.
     */
    private suspend fun updateAttendeeJourneyActivities(listId: String): Response<List<AttendeeJourneyActivityDTO>> =
        coroutineScope {
            async { remoteSource.getAttendeeJourneyActivities(listId) }.await().also {
                if (it is Response.Success)
                    localSource.saveActivitiesList(it.data, listId)
            }
            return@coroutineScope async { localSource.getAttendeeJourneyActivities(listId = listId) }.await()
        }

    private suspend fun syncStatus(listId: String?, addDelay: Boolean = false, waitForRemote: Boolean = false):
            Response<List<AttendeeJourneyActivityDTO>> {
        // Offline: nothing is launched, and unsynced statuses stay pending for a later call.
        if (!networkUtil.isInternetConnected()) return localSource.getAttendeeJourneyActivities(listId = listId)
        // only one batch request runs at a time
        if (batchRequestJob == null || batchRequestJob?.isActive == false) {
            batchRequestJob = scope.launch {
                if (addDelay) delay(requestDelayMs)
                remoteSource.syncStatus(listId)
            }
        }
        if (waitForRemote) {
            // Without join the push keeps running on scope after this returns.
            batchRequestJob?.join()
        }
        return localSource.getAttendeeJourneyActivities(listId = listId)
    }

    // Sends the statuses not yet synced; the user's statuses that come back are stored as synced
    private suspend fun AttendeeJourneyRemoteSource.syncStatus(listId: String?) {
        val pending = localSource.getUnsyncedActivityStatuses()
        // Nothing is sent unless the pending read succeeds.
        if (pending !is Response.Success) return
        val result = updateAttendeeJourneyActivityStatus(AttendeeJourneyStatusDataDTO(getLastDataVersion(), pending.data))
        if (result is Response.Success) {
            // Both the sent statuses and those the server returns are marked synced; the data
            // version is stored only when non-null.
            localSource.updateLocalStatusForActivities(pending.data + result.data.statuses, true)
            result.data.dataVersion?.let { storeDataVersion(it) }
        }
    }
}
