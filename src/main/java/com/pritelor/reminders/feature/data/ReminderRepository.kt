package com.pritelor.reminders.feature.data

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.reminders.feature.data.local.LocalReminderSource
import com.pritelor.reminders.feature.data.model.Reminder
import com.pritelor.reminders.feature.data.model.ReminderStatus
import com.pritelor.reminders.feature.service.ReminderService

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Stores the reminders and keeps the alarms of those that are on */
class ReminderRepository(
    private val localSource: LocalReminderSource,
    private val reminderService: ReminderService,
) {
    private val _updates = MutableSharedFlow<Reminder>(extraBufferCapacity = 16)

    /** The reminders as they are set */
    val updates: SharedFlow<Reminder> = _updates

    fun getReminders(objectIdentifiers: List<ObjectIdentifier>): Flow<Reminder> =
        localSource.getReminders(objectIdentifiers)

    suspend fun setReminder(reminder: Reminder): Reminder {
        val stored = localSource.setReminder(reminder)
        when (stored.status) {
            ReminderStatus.ReminderOn ->
                reminderService.scheduleReminders(localSource.getSessions(listOf(stored.objectIdentifier.id)))
            ReminderStatus.ReminderOff -> reminderService.cancelReminder(stored.objectIdentifier.id)
            else -> Unit
        }
        _updates.tryEmit(stored)
        return stored
    }
}
