package com.pritelor.registration.api

/** The state of a registration, stored by name in the user DB's registration table */
enum class RegistrationStatus {
    Registered,
    NotRegistered,
    WaitListAvailable,
    WaitListed,
    Mandatory,
    CannotRegister,
}
