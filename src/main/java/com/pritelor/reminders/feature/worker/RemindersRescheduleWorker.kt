/*
 * Runs as background work that reads the stored scheduled reminder ids, loads the sessions for
 * those ids and passes them to the reminder service for scheduling. It reports success once
 * scheduling returns.
 */
package com.pritelor.reminders.feature.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.pritelor.core.model.Product
import com.pritelor.reminders.RemindersComponent

/**
 * Schedules reminders for all sessions that have scheduled reminder ids.
 */
class RemindersRescheduleWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        // Dependencies come from the app-wide component, because the worker is constructed with
        // only a context and parameters.
        val component =
            Product.getInstance().getAppComponent(RemindersComponent::class.java)
        val source = component.remindersSource

        val ids = source.getScheduledReminderIds()
        val reminders = source.getSessions(ids)
        component.reminderService.scheduleReminders(reminders)

        return Result.success()
    }
}
