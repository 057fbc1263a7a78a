package com.pritelor.core.model

/**
 * The type of an object of the event (session, venue, attendee, entity ...)
 */
data class ObjectType(val type: String) {

    companion object {
        val Unknown = ObjectType("unknown")
    }
}
