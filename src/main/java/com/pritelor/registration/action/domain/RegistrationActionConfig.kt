/*
 * Supplies the registration flow's user-facing strings and feature flags, each read from Settings
 * under a fixed key on every call. Each string getter passes its key together with a resource ID
 * to requireString. Each flag getter passes a hard-coded default to getBoolean. Every member has a
 * default body, so an implementer inherits every lookup and may override any single one.
 */
package com.pritelor.registration.action.domain

import com.pritelor.feature.registration.R
import com.selbero.azimov.Settings

interface RegistrationActionConfig {

    /**
     * Strings shown to the user in the registration action flow.
     */
    fun registrationRegister(): String =
        Settings.requireString(
            "SEMANTICS_registration_register",
            R.string.registration_register
        )

    fun registrationUnregister(): String =
        Settings.requireString(
            "SEMANTICS_registration_unregister",
            R.string.registration_unregister
        )

    @Deprecated("This string is not used anymore", ReplaceWith("nothing"))
    fun registrationCannotRegister(): String =
        Settings.requireString(
            "SEMANTICS_registration_cannot_register",
            R.string.registration_cannot_register
        )

    fun registrationWaitlist(): String =
        Settings.requireString(
            "SEMANTICS_registration_wait_list_available",
            R.string.registration_wait_list_available
        )

    fun registrationWaitlisted(): String =
        Settings.requireString(
            "SEMANTICS_registration_wait_listed",
            R.string.registration_wait_listed
        )

    fun registrationMandatory(): String =
        Settings.requireString(
            "SEMANTICS_registration_mandatory",
            R.string.registration_mandatory
        )

    fun registrationLoading(): String =
        Settings.requireString(
            "SEMANTICS_registration_loading",
            R.string.registration_loading
        )

    fun addWaitListMessage(): String =
        Settings.requireString(
            "SEMANTICS_registration_add_waitlist_message",
            R.string.registration_add_waitlist_message
        )

    fun addWaitListedMessage(): String =
        Settings.requireString(
            "SEMANTICS_registration_add_waitlisted_message",
            R.string.registration_add_waitlisted_message
        )

    fun addSuccessMessage(): String =
        Settings.requireString(
            "SEMANTICS_registration_add_success_message",
            R.string.registration_add_success_message
        )

    fun removeSuccessMessage(): String =
        Settings.requireString(
            "SEMANTICS_registration_remove_success_message",
            R.string.registration_remove_success_message
        )

    fun mandatoryMessage(): String =
        Settings.requireString(
            "SEMANTICS_registration_mandatory_message",
            R.string.registration_mandatory_message
        )

    fun failureMessage(): String =
        Settings.requireString(
            "SEMANTICS_registration_failure_message",
            R.string.registration_failure_message
        )

    /**
     * Individual error message mappings; keys with empty messages are skipped.
     */
    fun errorMessageMapping(): Map<String, String> {
        // Every entry of this JSON object is a candidate, and the map is rebuilt from it on each
        // call rather than cached.
        val json = Settings.getJSONObject("SEMANTICS_registration_error_message_mapping")
        // LinkedHashMap keeps entries in the order the key iterator yields them.
        val mapping = LinkedHashMap<String, String>()
        // The elements are typed as nullable so that a null key is skipped instead of being put
        // into the map.
        val keys: Iterator<String?> = json.keys()
        while (keys.hasNext()) {
            val key = keys.next() ?: continue
            // A missing or empty value yields an empty string and is dropped, so
            // {"a":"Full","b":""} produces only a to Full.
            json.optString(key, "").takeIf { it.isNotEmpty() }?.let { mapping[key] = it }
        }
        return mapping
    }

    /**
     * false is passed as the default here, unlike the true default used by
     * unregisterConfirmationEnabled.
     */
    fun localConflictLock(): Boolean =
        Settings.getBoolean("CONFIG_local_registration_conflict_lock", false)

    fun addDropSwapSuccessMessage(): String =
        Settings.requireString(
            "SEMANTICS_registration_drop_swap_success_message",
            R.string.SEMANTICS_registration_drop_swap_success_message
        )

    fun registrationInvited(): String =
        Settings.requireString(
            "SEMANTICS_registration_invited",
            R.string.registration_invited
        )

    /**
     * true is passed as the default, so confirmation stays enabled unless Settings supplies false.
     */
    fun unregisterConfirmationEnabled(): Boolean =
        Settings.getBoolean("CONFIG_enable_unregister_confirmation", true)
}
