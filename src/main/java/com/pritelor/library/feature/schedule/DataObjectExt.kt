/*
 * Converts an ObjectIdentifier into its DataObject model, or null.
 */
package com.pritelor.library.feature.schedule

import com.pritelor.core.model.ObjectIdentifier
import com.selbero.azimov.model.Attendee
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Event
import com.selbero.azimov.model.Index
import com.selbero.azimov.model.Venue

/**
 * Returns null if id fails toLongOrNull (e.g. "12a") or the type is unlisted; id "12" with type
 * "session" gives Event(12).
 */
fun ObjectIdentifier.asDataObject(): DataObject? = id.toLongOrNull()?.let { id ->
    when (objectType.type) {
        "entity" -> Index(id)
        "venue" -> Venue(id)
        "attendee" -> Attendee(id)
        "session" -> Event(id)
        else -> null
    }
}
