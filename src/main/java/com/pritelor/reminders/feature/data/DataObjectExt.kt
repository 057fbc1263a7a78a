package com.pritelor.reminders.feature.data

import com.pritelor.core.model.ObjectIdentifier
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Event

/** The session of the legacy model that the identifier names */
fun ObjectIdentifier.asDataObject(): DataObject? =
    id.toLongOrNull()?.takeIf { objectType.type == "session" }?.let { Event(it) }
