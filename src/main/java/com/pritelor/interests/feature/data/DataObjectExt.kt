package com.pritelor.interests.feature.data

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.selbero.azimov.model.Attendee
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Event
import com.selbero.azimov.model.Index
import com.selbero.azimov.model.Venue

/** The data object of the legacy model that the identifier names */
fun ObjectIdentifier.asDataObject(): DataObject? = id.toLongOrNull()?.let { id ->
    when (objectType.type) {
        "session", "private_session" -> Event(id)
        "venue" -> Venue(id)
        "attendee" -> Attendee(id)
        "entity" -> Index(id)
        else -> null
    }
}

/** The identifier of a data object of the legacy model */
internal fun DataObject.asObjectIdentifier(): ObjectIdentifier =
    ObjectIdentifier(
        ObjectType(
            when (this) {
                is Event -> "session"
                is Venue -> "venue"
                is Attendee -> "attendee"
                is Index -> "entity"
                else -> ObjectType.Unknown.type
            }
        ),
        serial.toString()
    )
