package com.pritelor.registration.api

/** A registration that failed; [message] is shown to the user */
open class RegistrationException(
    open val registration: Registration?,
    message: String? = null,
    cause: Throwable? = null,
) : Exception(message, cause)

/** The service answered with an error ([errorCode], mapped to a message by the settings) */
class RemoteRegistrationException(
    val code: Int?,
    val errorCode: String?,
    registration: Registration?,
    message: String?,
    cause: Throwable? = null,
) : RegistrationException(registration, message, cause)

/** The service needs a logged-in user */
class AuthenticationRegistrationException(registration: Registration?, message: String? = null) :
    RegistrationException(registration, message)

/** The registration conflicts with another and cannot be resolved */
class ConflictRegistrationException(registration: Registration? = null, message: String?) :
    RegistrationException(registration, message)

/** The registration conflicts with others that the service can swap */
class ResolveConflictRegistrationException(val conflictingRegistrations: ConflictingRegistrations) :
    RegistrationException(conflictingRegistrations.add.firstOrNull())

/** The registrations are locked against changes */
class LockedRegistrationsException(registration: Registration? = null, message: String? = null) :
    RegistrationException(registration, message)

/** The user DB could not read or store the registration */
class LocalRegistrationException(message: String? = null, cause: Throwable? = null) :
    RegistrationException(null, message, cause)

/** Unregistering waits for the user to confirm it */
class UnregistrationConfirmationException(override val registration: Registration) : RegistrationException(registration)

/** Both the local and the remote registrations failed */
class CompositeRegistrationException(local: Throwable, remote: Throwable) :
    RegistrationException(null, remote.message, local)
