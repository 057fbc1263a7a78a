package com.pritelor.reminders.feature.data.local

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.reminders.feature.data.model.Reminder
import com.pritelor.reminders.feature.data.model.ReminderStatus

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the reminder of each session: its stored status, off when none is stored, disabled once its reminder
 * time has passed or the session is not in the schedule
 */
internal class LocalDataReminderSourceGetClosure(
    private val objectIdentifiers: List<ObjectIdentifier>,
    private val source: LocalDataReminderSource,
) : suspend (FlowCollector<Reminder>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Reminder>) {
        val ids = objectIdentifiers.map { LocalDataReminderSourceGetEventIdsCsvClosure1x2(it).toString() }
        val sessions = source.getSessions(ids).associateBy { it.id }
        val stored = source.remindersDao.getReminders(ids).associateBy { it.objectType to it.sessionId }
        for (objectIdentifier in objectIdentifiers) {
            val session = sessions[objectIdentifier.id]
            val status = when {
                session == null || source.isSessionPast(session.timeStart) -> ReminderStatus.ReminderDisabled
                else -> stored[objectIdentifier.objectType.type to objectIdentifier.id]?.status
                    ?.let(ReminderStatus::valueOf) ?: ReminderStatus.ReminderOff
            }
            collector.emit(Reminder(objectIdentifier, status))
        }
    }
}
