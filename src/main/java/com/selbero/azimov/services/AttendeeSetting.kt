/*
 * Maps each attendee permission setting to its key in user data.
 */
package com.selbero.azimov.services

enum class AttendeeSetting(val userDataKey: String) {
    EMAIL("allow_email"),
    DIRECT_MESSAGE("allow_instant")
}
