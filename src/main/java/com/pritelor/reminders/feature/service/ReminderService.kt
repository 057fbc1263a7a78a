package com.pritelor.reminders.feature.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.pritelor.reminders.R
import com.pritelor.reminders.action.domain.ReminderActionConfig
import com.pritelor.reminders.feature.data.local.RemindersDao
import com.pritelor.reminders.feature.data.local.SessionRemindersEntity
import com.pritelor.reminders.feature.data.model.Session
import com.selbero.azimov.services.AlarmReceiver

/**
 * Sets the alarm of each session's reminder, [ReminderActionConfig.reminderDefaultTimeframe] minutes before the
 * session starts; the [AlarmReceiver] then posts the session's notification
 */
class ReminderService(
    private val context: Context,
    private val remindersDao: RemindersDao,
    private val config: ReminderActionConfig,
) {
    private val alarmManager: AlarmManager
        get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    suspend fun scheduleReminders(sessions: List<Session>) {
        val minutes = config.reminderDefaultTimeframe()
        for (session in sessions) {
            val triggerAt = session.timeStart.minusMinutes(minutes).toInstant().toEpochMilli()
            val subtitle = context.getString(R.string.reminder_starts_in_minutes, minutes)
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, alarmIntent(session.id, session.title, subtitle))
            remindersDao.setSessionReminder(SessionRemindersEntity(session.id, triggerAt))
        }
    }

    suspend fun cancelReminder(sessionId: String) {
        alarmManager.cancel(alarmIntent(sessionId, null, null))
        remindersDao.clearSessionReminder(sessionId)
    }

    // one alarm per session: the request code is the session's serial
    private fun alarmIntent(sessionId: String, title: String?, subtitle: String?): PendingIntent {
        val requestCode = sessionId.toInt()
        val intent = Intent(context, AlarmReceiver::class.java)
            .putExtra("requestCode", requestCode)
            .putExtra("title", title)
            .putExtra("subtitle", subtitle)
        return PendingIntent.getBroadcast(
            context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
