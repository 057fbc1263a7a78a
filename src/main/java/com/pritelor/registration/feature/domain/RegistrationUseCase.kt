/*
 * Works out what a registration becomes when it is toggled, then writes it through the repository.
 * updateToNextValue checks authentication, derives the next status, can check for local conflicts,
 * and can throw exceptions that carry the data needed to resolve a conflict or to confirm an
 * unregistration. updateConflictingValues and updateUnregisterConfirmed write straight to the
 * repository without that toggle logic. The companion holds state shared by every instance: a
 * one-permit semaphore around updateToNextValue, and an actor that keeps a lock flag for the
 * deprecated lock methods.
 */
package com.pritelor.registration.feature.domain

import com.pritelor.registration.action.domain.RegistrationActionConfig
import com.pritelor.registration.api.AuthenticationRegistrationException
import com.pritelor.registration.api.ConflictRegistrationException
import com.pritelor.registration.api.ConflictingRegistrations
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationService.Capability
import com.pritelor.registration.api.RegistrationStatus
import com.pritelor.registration.api.ResolveConflictRegistrationException
import com.pritelor.registration.api.UnregistrationConfirmationException
import com.pritelor.registration.feature.data.RegistrationConflictChecker
import com.pritelor.registration.feature.data.RegistrationRepository
import com.pritelor.registration.feature.semantics.RegistrationSemantics
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.sync.Semaphore

open class RegistrationUseCase(
    private val registrationRepository: RegistrationRepository,
    private val authenticated: () -> Boolean,
    private val conflictChecker: RegistrationConflictChecker,
    private val config: RegistrationActionConfig,
    private val semantics: RegistrationSemantics
) {

    companion object {

        /**
         * One permit, shared across all instances, so only one updateToNextValue call runs at a
         * time in the process.
         */
        private val semaphore = Semaphore(1)

        /**
         * The lock actor is launched in this scope on the IO dispatcher.
         */
        private val coroutineScope = CoroutineScope(Dispatchers.IO + Job())

        // A lock request succeeds only while no lock is held; unlock clears the held lock.
        private fun createLockActor() = coroutineScope.actor<LockState> {
            // Only this actor's loop reads or writes isLocked, and it handles one message at a
            // time, so the flag needs no other synchronisation.
            var isLocked = false
            for (message in channel) {
                when (message) {
                    is LockState.LockRegistrations -> {
                        // The reply is sent before the flag is set, so two lock requests in a row
                        // get true and then false, until an unlock arrives.
                        message.response.complete(!isLocked)
                        isLocked = true
                    }
                    LockState.UnlockRegistrations -> isLocked = false
                }
            }
        }

        /**
         * Lazy, so the actor coroutine starts only when the channel is first used.
         */
        val lockActor: SendChannel<LockState> by lazy { createLockActor() }
    }

    sealed class LockState {
        class LockRegistrations(val response: CompletableDeferred<Boolean>) : LockState()
        object UnlockRegistrations : LockState()
    }

    @Deprecated(message = "Needs to be remove in the next major")
    protected suspend fun lockRegistrations(): Boolean {
        // The actor completes this deferred, and await suspends until it has done so; true means
        // this call took the lock.
        val deferred = CompletableDeferred<Boolean>()
        lockActor.send(LockState.LockRegistrations(deferred))
        return deferred.await()
    }

    @Deprecated(message = "Needs to be remove in the next major")
    protected suspend fun unlockRegistrations() {
        // The unlock is not tied to a lock holder, so any caller clears the flag.
        lockActor.send(LockState.UnlockRegistrations)
    }

    open suspend fun updateConflictingValues(
        conflictingRegistrations: ConflictingRegistrations
    ): List<Registration> {
        // If the repository requires authentication and the user is not signed in, this throws
        // with the first registration to add, or null when that list is empty.
        when {
            Capability.Authenticated in registrationRepository.getCapabilities() &&
                authenticated().not() -> {
                throw AuthenticationRegistrationException(conflictingRegistrations.add.firstOrNull())
            }
        }
        return registrationRepository.setResolveConflicts(conflictingRegistrations)
    }

    open suspend fun updateToNextValue(registration: Registration): Registration {
        // Acquired before the try, so the finally releases only a permit that was taken; every
        // return and throw below passes through it.
        semaphore.acquire()
        try {
            val capabilities = registrationRepository.getCapabilities()
            when {
                Capability.Authenticated in capabilities && authenticated().not() -> {
                    throw AuthenticationRegistrationException(registration)
                }
                // Mandatory registrations are returned as they are, with nothing written.
                registration.status == RegistrationStatus.Mandatory -> {
                    return registration
                }
            }
            // With WaitListing, a waitlist status is kept. Otherwise Registered flips to
            // NotRegistered and back, and any other status returns the registration without a
            // write; for example, WaitListed without WaitListing returns unchanged.
            val newStatus = if (
                Capability.WaitListing in capabilities &&
                (registration.status == RegistrationStatus.WaitListAvailable || registration.status == RegistrationStatus.WaitListed)
            ) {
                registration.status
            } else {
                when (registration.status) {
                    RegistrationStatus.Registered -> RegistrationStatus.NotRegistered
                    RegistrationStatus.NotRegistered -> RegistrationStatus.Registered
                    else -> return registration
                }
            }
            if (config.localConflictLock()) {
                val registrationsIds = registrationRepository.getRegisteredIds()
                // Loads the sessions for this registration's object id together with the ids
                // already registered, for the conflict check.
                val sessions = registrationRepository.getSessions(
                    registration.objectIdentifier.id,
                    registrationsIds
                )
                val conflicting = conflictChecker.getConflictingRegistrations(
                    registration = registration,
                    registrations = sessions
                )

                // Any conflict stops the update before the write. With ConflictResolution, the
                // exception pairs this registration to add with the conflicting ones to remove;
                // without it, only an alert message is thrown.
                if (conflicting.isNotEmpty()) {
                    when {
                        Capability.ConflictResolution in capabilities ->
                            throw ResolveConflictRegistrationException(
                                conflictingRegistrations = ConflictingRegistrations(
                                    add = listOf(registration),
                                    remove = conflicting
                                )
                            )
                        else -> throw ConflictRegistrationException(
                            message = semantics.conflictLockAlertMessage()
                        )
                    }
                }
            }
            // Runs after the conflict check, so conflicts are reported first; throwing here skips
            // the write.
            if (
                config.unregisterConfirmationEnabled() &&
                (newStatus == RegistrationStatus.NotRegistered || newStatus == RegistrationStatus.WaitListed)
            ) {
                throw UnregistrationConfirmationException(registration)
            }
            // The returned value comes from the repository, not from the local copy.
            return registrationRepository.set(registration.copy(status = newStatus))
        } finally {
            semaphore.release()
        }
    }

    open suspend fun updateUnregisterConfirmed(registration: Registration): Registration {
        // Writes the registration as given, with no authentication, semaphore or conflict check,
        // so its status must already be the one intended.
        return this.registrationRepository.set(registration)
    }
}
