package com.pritelor.reminders.feature.data.local

/** The columns of the schedule DB's `event` table that the reminders read */
object EventTable {
    object AllEvents {
        val PROJECTION = arrayOf("event.serial", "event.name", "event.time_start")
    }
}
