package com.pritelor.registration.action

import com.pritelor.registration.api.ConflictingRegistrations
import com.pritelor.registration.api.Registration

/** Where a registration action is: idle, loading, or waiting for the user to see or confirm something */
sealed class RegistrationActionState {
    /** The object takes no registration */
    object Unset : RegistrationActionState()

    /** Idle: invoking it moves the registration on */
    object Toggle : RegistrationActionState()

    object Loading : RegistrationActionState()

    class Success(val message: String) : RegistrationActionState()

    class Error(val throwable: Throwable) : RegistrationActionState()

    /** The registration conflicts with others that can be swapped: the user is asked */
    class Conflicted(val conflictingRegistrations: ConflictingRegistrations) : RegistrationActionState()

    /** The user agreed to swap the conflicting registrations */
    class ResolveConflict(val conflictingRegistrations: ConflictingRegistrations) : RegistrationActionState()

    /** The user is asked to confirm the unregistering */
    class UnregisterRequested(val registration: Registration) : RegistrationActionState()

    object UnregisterConfirmed : RegistrationActionState()
}
