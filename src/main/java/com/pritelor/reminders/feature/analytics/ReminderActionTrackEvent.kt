package com.pritelor.reminders.feature.analytics

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.reminders.feature.data.model.Reminder
import com.pritelor.reminders.feature.data.model.ReminderStatus
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.canonicalType

/** A reminder turned on or off on a session */
class ReminderActionTrackEvent(private val dataObject: DataObject, private val reminder: Reminder) : TrackEvent {

    override val name: String = "reminder_toggle.v1"

    override val properties: Map<String, Any?>
        get() = mapOf(
            "objectType" to dataObject.canonicalType(),
            "objectId" to dataObject.serial,
            "title" to dataObject.name(),
            "value" to if (reminder.status == ReminderStatus.ReminderOn) 1 else 0,
        )
}
