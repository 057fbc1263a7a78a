package com.selbero.azimov.model

/**
 * The object's type as the platform names it: session, entity, venue, attendee
 */
fun DataObject.canonicalType(): String = when (this) {
    is Event -> "session"
    is Index -> "entity"
    else -> type
}
