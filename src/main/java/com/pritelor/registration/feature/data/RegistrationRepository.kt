package com.pritelor.registration.feature.data

import com.pritelor.config.CONFIG
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.registration.api.CompositeRegistrationException
import com.pritelor.registration.api.ConflictingRegistrations
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationService
import com.pritelor.registration.feature.data.local.LocalRegistrationSource
import com.pritelor.registration.feature.data.model.Session
import com.squareup.otto.Subscribe
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.NetworkUtil
import com.selbero.azimov.util.Util
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

/**
 * Get/set registrations.
 */
open class RegistrationRepository(
    private val registrationService: RegistrationService,
    private val localSource: LocalRegistrationSource,
    private val coroutineScope: CoroutineScope
) {
    /**
     * No replay: subscribers only see registrations emitted after they subscribe.
     */
    private val subject: PublishSubject<Registration> = PublishSubject.create()

    /**
     * Zero means never synced, so shouldSync passes whenever the device is online.
     */
    private var lastRegistrationSyncTime: Long = 0

    /**
     * Actor that coordinates registration synchronisation with the backend.
     */
    private val remoteInFlightActor: SendChannel<RemoteSyncRequest> by lazy {
        // The actor is started on first use, inside coroutineScope.
        createRemoteActor()
    }

    protected class RemoteSyncRequest {
        val response: CompletableDeferred<List<Registration>> = CompletableDeferred()
    }

    init {
        // Otto bus registration happens on the UI thread.
        Util.runOnUiThread {
            BusProvider.register(this)
        }
    }

    open fun getCapabilities() = registrationService.capabilities

    /**
     * Reset the sync time whenever the attendee logs out.
     */
    @Subscribe
    open fun onAttendeeLoggedOut(attendeeLogout: AttendeeApi.OnAttendeeLogout) {
        // Forces the next get to fetch remotely.
        lastRegistrationSyncTime = 0
    }

    @Subscribe
    open fun onAttendeeSyncAllData(syncAllData: AttendeeApi.OnAttendeeSyncAllData) {
        // Failures of this background sync are swallowed
        coroutineScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            // Nothing awaits this response; results reach listeners through the subject.
            remoteInFlightActor.send(RemoteSyncRequest())
        }
    }

    /**
     * Called when [Registration] is updated.
     *
     * The updates are connected to [set] operations of the local store.
     */
    open fun getUpdates(): Observable<Registration> = subject.distinctUntilChanged()

    /**
     * Get all registrations (could be none).
     *
     * If a network sync is attempted, that will be completed
     * before the remote registrations are emitted.
     *
     * This flow emits subsequent local updates to any [Registration].
     */
    open fun get() = getRegistrations(null)

    /**
     * Get registrations for the specified identifiers.
     *
     * If a network sync is attempted, that will be completed
     * before the remote registrations are emitted.
     *
     * This flow emits subsequent local updates to any [Registration].
     */
    open fun get(objectIdentifier: Set<ObjectIdentifier>) = getRegistrations(objectIdentifier)

    /**
     * Get the [Registration] for the specified object.
     */
    open suspend fun get(linkedObject: ObjectIdentifier): Registration {
        // Waits for a sync, or joins one already running, before reading locally. Throws if the
        // sync fails, and throws NullPointerException if no local registration exists afterwards.
        val response = RemoteSyncRequest().also { remoteInFlightActor.send(it) }.response.await()
        return localSource.get(linkedObject)!!
    }

    /**
     * Get the [Registration] for a specific EG ID. This ID is not known to be a session ID,
     * so locked sessions will be queried and registrations for those objects will be
     * returned.
     *
     * Note, it's expected that [objectId] will refer to a session.
     */
    open suspend fun getLocally(
        objectId: String
    ): Registration? {
        // A private or locked object for this ID is preferred. Otherwise the ID is looked up as a
        // plain session.
        val privateAndLockedSessionObjects = localSource.getPrivateAndLockedSessionObjects(listOf(objectId))
        return localSource.get(
            privateAndLockedSessionObjects.firstOrNull()
                ?: ObjectIdentifier(ObjectType("session"), objectId)
        )
    }

    /**
     * Set the specified [Registration].
     */
    open suspend fun set(registration: Registration): Registration =
        registrationService
            .set(registration)
            .let { localSource.getCorrectedRegistrations(listOf(it)).first() }
            .let {
                // The corrected registration is what is stored, returned and emitted, not the raw
                // service result.
                localSource.set(it)
            }
            .also { subject.onNext(it) }

    /**
     * Create a flow that retrieves [Registration]s locally, and refreshes
     * remotely if required.
     *
     * It then emits subsequent updates to [Registration]s that match,
     * understanding local private status.
     */
    protected open fun getRegistrations(
        identifiers: Set<ObjectIdentifier>?
    ): Flow<Registration> = channelFlow {
        val sent = linkedSetOf<Registration>()

        /**
         * Get all locally available [Registration] matching the specified identifiers.
         */
        val localException: Throwable? = runCatching {
            localSource.get(identifiers)
                .first()
                .collect { sendDistinct(sent, it) }
        }.exceptionOrNull()

        val remoteException: Throwable? =
            if (!shouldSync()) {
                null
            } else {
                /**
                 * Get all registrations over the network.
                 */
                async {
                    // Wrapped so a failed sync becomes a result instead of cancelling the
                    // channelFlow.
                    kotlin.runCatching {
                        RemoteSyncRequest().also { remoteInFlightActor.send(it) }.response.await()
                    }
                }.await().mapCatching { result ->
                    /**
                     * For platforms where only the user's relevant registrations are returned from
                     * the server, the registrations are emitted from the local source instead.
                     */
                    if (getCapabilities().contains(RegistrationService.Capability.ActiveOnly)) {
                        localSource.get(identifiers).first().collect { sendDistinct(sent, it) }
                    } else {
                        // A null identifier set means no filtering; every remote registration is
                        // sent.
                        result
                            .filter { identifiers?.contains(it.objectIdentifier) ?: true }
                            .forEach { sendDistinct(sent, it) }
                    }
                }.let {
                    /**
                     * Only update the last successful fetch if both the remote sync, and local emit succeeds.
                     */
                    if (it.isSuccess) {
                        updateLastSuccessfulSyncTime()
                    }
                    it.exceptionOrNull()
                }
            }

        // From here on, updates are relayed even if equal to ones sent above. The relay drops the
        // first local emission because the first emission was already collected above.
        sent.clear()

        /**
         * Emit local [Registration]s (which could be the result of a remote sync).
         */
        if (localException != null && remoteException != null) {
            // The flow fails only when both local and remote failed. A single failure, or a local
            // failure with no sync attempted, leaves the flow open and relaying updates.
            close(CompositeRegistrationException(localException, remoteException))
        } else {
            /**
             * Relay subsequent local updates.
             */
            localSource.get(identifiers)
                .drop(1)
                .flatMapLatest { it }
                .collect { send(it) }
        }
    }

    private suspend fun ProducerScope<Registration>.sendDistinct(
        sent: MutableSet<Registration>,
        it: Registration
    ) {
        // Relies on Registration equality, so a registration found both locally and remotely is
        // sent once.
        val added = sent.add(it)
        if (added) {
            this.send(it)
        }
    }

    /**
     * Actor used to control synchronisation with backing Api.
     */
    protected open fun createRemoteActor() = coroutineScope.actor<RemoteSyncRequest> {
        // Requests are handled one at a time, so only one backend fetch runs at once.
        for (request in this.channel) {
            kotlin.runCatching {

                // Stale local entries get the cleanup flag only when the service is ActiveOnly and
                // the server returned at least one registration; an empty response is stored
                // without it.
                val isActiveOnly = getCapabilities().contains(RegistrationService.Capability.ActiveOnly)

                /*
                 * Get the remote registrations, and correct them for local data model.
                 */
                registrationService.get()
                    .let { remote ->
                        localSource.getCorrectedRegistrations(remote)
                            .let {
                                /*
                                 * Store locally and trigger updates.
                                 *
                                 * Cleanup deleted registrations if [isActiveOnly].
                                 */
                                localSource.set(it, isActiveOnly && remote.isNotEmpty())
                            }
                    }
                    .map { registration ->

                        /**
                         * Send each one that was written, in turn.
                         */
                        registration.also { subject.onNext(it) }
                    }
            }.onSuccess {
                // The requester is completed first, then everyone else waiting in the channel.
                request.response.complete(it)
                drain(it)
            }.onFailure {
                request.response.completeExceptionally(it)
                drainExceptionally(it)
            }
        }
    }

    /**
     * Drain subsequent requests and complete.
     */
    private fun ActorScope<RemoteSyncRequest>.drain(
        it: List<Registration>
    ) {
        // Requests queued while a fetch was running get this same result, so callers that arrive
        // during one backend call share it and no second call is made for them.
        while (!channel.isEmpty) {
            (channel.tryReceive().getOrNull() ?: break).response.complete(it)
        }
    }

    /**
     * Drain subsequent requests and complete them exceptionally.
     */
    private fun ActorScope<RemoteSyncRequest>.drainExceptionally(
        it: Throwable
    ) {
        // Queued requests fail with the same error instead of each starting its own fetch.
        while (!channel.isEmpty) {
            (channel.tryReceive().getOrNull() ?: break).response.completeExceptionally(it)
        }
    }

    /**
     * Get the [ObjectType] and ID of the registrations that we have.
     */
    open suspend fun getRegisteredIds(): List<String> {
        return localSource.getRegisteredIds()
    }

    /**
     * Get the sessions that are linked to registrations.
     */
    open suspend fun getSessions(
        registrationId: String,
        registeredIds: List<String>,
    ): Map<String, Session> {
        return localSource.getSessions(registrationId, registeredIds);
    }

    /**
     * Resolve a collection of [ConflictingRegistrations] and synchronize with locally stored data.
     *
     * @return list of updated [Registration]s
     */
    open suspend fun setResolveConflicts(
        conflictingRegistrations: ConflictingRegistrations
    ): List<Registration> {
        return registrationService
            .resolveConflicts(conflictingRegistrations)
            .let { localSource.getCorrectedRegistrations(it) }
            .let {
                // Passed as false, so no cleanup flag is applied to locally stored registrations.
                localSource.set(it, false)
            }
            .map {
                it.also { subject.onNext(it) }
            }
    }

    /**
     * Check whether we should sync the registrations.
     */
    open fun shouldSync() =
        NetworkUtil.isInternetConnected()
            && System.currentTimeMillis() - lastRegistrationSyncTime > CONFIG.syncDelaySeconds() * 1000L

    /**
     * Called only after a successful remote fetch. With syncDelaySeconds of 60, shouldSync stays
     * false until more than 60000 ms have passed since this time.
     */
    open fun updateLastSuccessfulSyncTime() {
        lastRegistrationSyncTime = System.currentTimeMillis()
    }

    companion object {
        const val TAG = "RegistrationRepository"
    }
}
