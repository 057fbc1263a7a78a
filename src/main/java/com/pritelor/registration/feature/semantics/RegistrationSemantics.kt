package com.pritelor.registration.feature.semantics

import com.pritelor.feature.registration.R
import com.selbero.azimov.Settings

/** Texts of the registration's alerts */
interface RegistrationSemantics {

    /** A registration refused because it conflicts with one the user holds */
    fun conflictLockAlertMessage(): String =
        Settings.requireString(
            "SEMANTICS_registration_conflict_lock_alert_message",
            R.string.registration_conflict_lock_alert_message
        )

    fun conflictResolveMessage(): String =
        Settings.requireString(
            "SEMANTICS_registration_conflict_alert_message_register",
            R.string.SEMANTICS_registration_conflict_alert_message_register
        )

    fun unregisterConfirmationMessage(): String =
        Settings.requireString(
            "SEMANTICS_registration_conflict_alert_message_unregister",
            R.string.SEMANTICS_registration_conflict_alert_message_unregister
        )
}
