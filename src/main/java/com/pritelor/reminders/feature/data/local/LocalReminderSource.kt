package com.pritelor.reminders.feature.data.local

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.reminders.feature.data.model.Reminder
import com.pritelor.reminders.feature.data.model.Session

import kotlinx.coroutines.flow.Flow

/** The reminders kept on the device, and the sessions they are for */
interface LocalReminderSource {

    suspend fun getReminder(objectIdentifier: ObjectIdentifier): Reminder?

    fun getReminders(objectIdentifiers: List<ObjectIdentifier>): Flow<Reminder>

    suspend fun setReminder(reminder: Reminder): Reminder

    suspend fun clearReminder(reminderId: Int): Int

    suspend fun getSessions(reminderIds: List<String>): List<Session>

    suspend fun getScheduledReminderIds(): List<String>
}
