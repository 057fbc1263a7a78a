package com.pritelor.registration.api

/** The remote registrations of the user */
interface RegistrationService {

    /** What the service can do */
    enum class Capability {
        /** Only the user's active registrations are returned */
        ActiveOnly,
        /** The user must be logged in */
        Authenticated,
        WaitListing,
        /** Conflicting registrations can be swapped (drop-swap) */
        ConflictResolution,
    }

    val capabilities: Set<Capability>

    suspend fun get(): List<Registration>

    /** @return the registration as the service stored it */
    suspend fun set(registration: Registration): Registration

    suspend fun resolveConflicts(registrations: ConflictingRegistrations): List<Registration>
}
