package com.pritelor.database.domain

import com.pritelor.core.io.IndeterminateProgress
import com.pritelor.core.io.Progress
import com.pritelor.database.data.DatabaseManager
import com.pritelor.database.data.DatabaseService
import com.squareup.otto.Subscribe
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.Util
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Provide convenience methods to update event databases
 * and take their updates into account.
 *
 * @param scope a scope on which channel operations should be run on
 * @param databaseManager an instance of [DatabaseManager]
 * @param databaseService an instance of [DatabaseService] used to fetch database updates
 * @param config an instance of [Config]
 * @param getUnixTime a method that returns a timestamp
 */
public class DatabaseUpdateUseCase(
    scope: CoroutineScope,
    private val databaseManager: DatabaseManager,
    private val databaseService: DatabaseService,
    private val config: Config,
    private val getUnixTime: () -> Long
) {
    @Deprecated("To be removed in an upcoming major")
    private var updated: MutableMap<String, Long> = mutableMapOf()

    private val currentRequest = MutableStateFlow<Request?>(null)

    internal val currentState = MutableStateFlow<State?>(null)

    /**
     * A rendezvous channel: send suspends until the loop below takes the request, so a new request
     * waits while an earlier update is still being collected.
     */
    private val requests = Channel<DeferredRequest>()

    init {
        // Registration is posted to the UI thread; once it runs, onAttendeeLogout receives logout
        // events from the bus.
        Util.runOnUiThread {
            BusProvider.register(this)
        }
        // Requests are processed one at a time, in the order they were sent
        scope.launch {
            for (request in requests) {
                // Holds the request only while its update is running, and null between requests.
                currentRequest.value = request.request
                runUpdate(request)
                currentRequest.value = null
            }
        }
    }

    /**
     * Indicates whether a database update is happening.
     */
    public fun isUpdating(): Boolean {
        // Derived from currentState, which onCompletion resets to null, so this turns false once
        // the handed-out flow finishes or is abandoned.
        return currentState.value != null
    }

    /**
     * Get the [Flow] of the current [State]. It is `null`
     * when no update is running.
     */
    public fun currentState(): Flow<State?> {
        return currentState
    }

    /**
     * Start and observe database update for a particular
     * group of events.
     *
     * @param request the request object holding a database group and determining whether
     * to force a check for the latest database.
     *
     * @return a [Flow] of [State] that can be used to observe the progress.
     */
    public fun updateDatabase(request: Request): Flow<State> = flow {
        val deferredRequest = DeferredRequest(request)
        val states = try {
            requests.send(deferredRequest)
            // Suspends until runUpdate hands out the update flow for this request.
            deferredRequest.deferred.await()
        } catch (e: CancellationException) {
            // Let a handed out flow finish so that the next request can run
            deferredRequest.deferred.cancel()
            // cancel() fails once the flow was handed out; collecting it here lets its
            // onCompletion fire, so the loop is not left suspended.
            if (!deferredRequest.deferred.isCancelled) {
                runCatching { deferredRequest.deferred.getCompleted().collect() }
            }
            throw e
        }
        emitAll(states)
    }

    private suspend fun runUpdate(deferredRequest: DeferredRequest) {
        // Suspends until the handed out flow has completed
        suspendCoroutine { continuation ->
            val flow = update(deferredRequest.request)
            // Returns false if the caller already cancelled the deferred; nothing will then
            // collect the flow, so the loop resumes at once.
            val handedOut = deferredRequest.deferred.complete(
                flow.onEach { currentState.value = it }.onCompletion {
                    currentState.value = null
                    continuation.resume(Unit)
                }
            )
            if (!handedOut) continuation.resume(Unit)
        }
    }

    private fun update(request: Request): Flow<State> = flow {
        try {
            emit(State(downloading = true))
            val database = databaseManager.currentDatabase()

            // A null version asks for the update without a current database to compare against.
            val newDatabase = databaseService.update(request.group, database?.version)
            // null means there is nothing to submit, and the update goes straight to completed.
            if (newDatabase != null) {
                val flow = databaseManager.submit(newDatabase)
                emitAll(flow.map { progress -> State(downloading = true, progress = progress) })
            }

            emit(State(completed = true))
        } catch (error: Throwable) {
            emit(State(error = error))
        }
    }

    /**
     * Clear cached sync timestamps on attendee logout.
     *
     * @param event an event indicating logout
     */
    @Subscribe
    @Deprecated("To be removed in an upcoming major")
    public fun onAttendeeLogout(event: AttendeeApi.OnAttendeeLogout) {
        updated.clear()
    }

    /**
     * Clear cached sync timestamp.
     *
     * @param eventCode the event whose timestamp should be cleared.
     * If you pass `null`, it will clear sync timestamp for all events.
     */
    @Deprecated("To be removed in an upcoming major")
    public fun clearSyncTimestamp(eventCode: String? = null) {
        if (eventCode != null) {
            updated.remove(eventCode)
        } else {
            updated.clear()
        }
    }

    /**
     * The state of database update.
     *
     * @param skipped a flag indicating whether the requested update was skipped
     * @param downloading a flag indicating whether the requested database is being downloaded
     * @param completed a flag indicating whether the requested update completed
     * @param progress progress of the update. It may be indeterminate.
     * @param error if present, it indicates a problem during update
     */
    public data class State(
        @Deprecated("To be removed in an upcoming major")
        val skipped: Boolean = false,
        val downloading: Boolean = false,
        val completed: Boolean = false,
        val progress: Progress = IndeterminateProgress,
        val error: Throwable? = null
    )

    /**
     * The request holder.
     *
     * @param group the database group to be updated
     * @param forceCheck a flag forcing a check for the latest database
     */
    public data class Request(
        val group: String,
        val forceCheck: Boolean = false
    )

    private data class DeferredRequest(
        val request: Request
    ) {
        /**
         * Declared outside the constructor, so equals and hashCode compare only the request.
         */
        val deferred = CompletableDeferred<Flow<State>>()
    }
}
