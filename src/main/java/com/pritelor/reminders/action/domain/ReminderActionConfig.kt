package com.pritelor.reminders.action.domain

import com.pritelor.reminders.R
import com.selbero.azimov.Settings

/** How long before a session its reminder fires, and the labels of the reminder action */
interface ReminderActionConfig {

    /** Minutes before the session's start */
    fun reminderDefaultTimeframe(): Long =
        Settings.getLong("CONFIG_reminder_default_timeframe", DEFAULT_TIMEFRAME_MINUTES)

    fun reminderOnLabel(): String =
        Settings.requireString("SEMANTICS_reminder_on", R.string.reminder_on)

    fun reminderOffLabel(): String =
        Settings.requireString("SEMANTICS_reminder_off", R.string.reminder_off)

    companion object {
        const val DEFAULT_TIMEFRAME_MINUTES = 10L
    }
}
