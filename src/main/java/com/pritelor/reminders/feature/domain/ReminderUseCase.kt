/*
 * Toggles a reminder between on and off. It first tracks an analytics event for the new status,
 * then saves the reminder through the repository and returns the repository's result. A Disabled
 * or null status comes back unchanged, with no analytics and no write.
 */
package com.pritelor.reminders.feature.domain

import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.reminders.feature.analytics.ReminderActionTrackEvent
import com.pritelor.reminders.feature.data.ReminderRepository
import com.pritelor.reminders.feature.data.asDataObject
import com.pritelor.reminders.feature.data.model.Reminder
import com.pritelor.reminders.feature.data.model.ReminderStatus
import com.selbero.azimov.model.DataObject

open class ReminderUseCase(
    private val reminderRepository: ReminderRepository,
    private val analyticsTrackUseCase: AnalyticsTrackUseCase,
    private val toDataObject: ObjectIdentifier.() -> DataObject? = { asDataObject() }
) {

    open suspend fun updateToNextValue(reminder: Reminder): Reminder {
        if (reminder.status == ReminderStatus.ReminderDisabled) return reminder
        // For example, ReminderOn becomes a copy with ReminderOff, and ReminderOff becomes
        // ReminderOn.
        var updatedReminder = when (reminder.status) {
            ReminderStatus.ReminderOn -> reminder.copy(status = ReminderStatus.ReminderOff)
            ReminderStatus.ReminderOff -> reminder.copy(status = ReminderStatus.ReminderOn)
            else -> return reminder
        }

        // The event is tracked before the save, so it is still recorded if setReminder throws.
        analytics(updatedReminder)
        updatedReminder = reminderRepository.setReminder(updatedReminder)

        return updatedReminder
    }

    protected open fun analytics(reminder: Reminder) {
        // A null DataObject ends the method silently, with no event.
        val session = reminder.objectIdentifier.toDataObject() ?: return
        analyticsTrackUseCase.track(ReminderActionTrackEvent(session, reminder))
    }
}
