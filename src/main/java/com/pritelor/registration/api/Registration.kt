package com.pritelor.registration.api

import com.pritelor.core.model.ObjectIdentifier

/** The user's registration to an object (a session); [status] is null where the object takes no registration */
data class Registration(
    val objectIdentifier: ObjectIdentifier,
    val status: RegistrationStatus?,
)
