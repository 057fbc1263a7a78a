package com.pritelor.reminders

import android.app.AlarmManager
import android.app.NotificationManager
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.integration.view.ActionInvocationProcessor
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.core.model.Product
import com.pritelor.reminders.action.ReminderActionType
import com.pritelor.reminders.action.data.ReminderActionModel
import com.pritelor.reminders.feature.data.model.ReminderStatus
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.model.Database
import com.selbero.azimov.services.AlarmReceiver
import io.reactivex.observers.TestObserver
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A session's "Remind me" action, invoked as the action rows invoke it: the reminder is stored, its alarm set
 * 10 minutes before the session and fired through the AlarmReceiver; the reschedule worker sets it again
 */
@RunWith(RobolectricTestRunner::class)
class RemindersTest {

    private val context = RuntimeEnvironment.getApplication()
    private val alarmManager = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val evening = ObjectIdentifier(ObjectType("session"), "901")
    private val start = ZonedDateTime.now(ZoneOffset.UTC).plusDays(2).truncatedTo(ChronoUnit.SECONDS)

    private fun reminderAlarms() = alarmManager.scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.component?.className == AlarmReceiver::class.java.name }

    private fun action(id: ObjectIdentifier) = Product.getInstance().getAppComponent(ActionComponent::class.java)
        .registry[ReminderActionType]!!.actionSource!!.getAction(id) as ReminderActionModel

    private fun invoke(action: ActionModel) {
        val actions = Product.getInstance().getAppComponent(ActionComponent::class.java)
        ActionInvocationProcessor(actions, TestObserver<ActionModel>()) { null }.invokeAction(action)
    }

    // the sample's sessions are past: the tests add one that starts in two days
    private fun withEveningSession(test: () -> Unit) {
        ProgramRunner.start()
        val db = Database.getDB().getSQLiteDatabase()
        db.execSQL("INSERT INTO event (serial, name, time_start, time_stop, venue, favoritable) VALUES (901, " +
            "'Evening Reception', '${start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))}', NULL, 1, 1)")
        try {
            test()
        } finally {
            db.execSQL("DELETE FROM event WHERE serial = 901")
        }
    }

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun aReminderSetOnASessionIsStoredAndFiresBeforeItAndRemovingItCancelsIt() = withEveningSession {
        assertEquals(ReminderStatus.ReminderOff, action(evening).reminder!!.status)

        invoke(action(evening))
        val alarm = ProgramRunner.waitFor("the reminder's alarm") { reminderAlarms().singleOrNull() }
        assertEquals(start.minusMinutes(10).toInstant().toEpochMilli(), alarm.triggerAtTime)
        assertEquals(ReminderStatus.ReminderOn, action(evening).reminder!!.status)

        alarm.operation!!.send()
        ProgramRunner.settle(200)
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(901)
        assertEquals("Evening Reception", shadowOf(notification).contentTitle)
        assertEquals("Starts in 10 minutes", shadowOf(notification).contentText)

        invoke(action(evening))
        ProgramRunner.waitFor("the alarm to be cancelled") { reminderAlarms().isEmpty().takeIf { it } }
        assertEquals(ReminderStatus.ReminderOff, action(evening).reminder!!.status)
    }

    @Test
    fun theRescheduleWorkerSetsTheStoredRemindersAgain() = withEveningSession {
        invoke(action(evening))
        val alarm = ProgramRunner.waitFor("the reminder's alarm") { reminderAlarms().singleOrNull() }
        try {
            // a reboot drops the alarms; the stored reminder stays
            context.getSystemService(AlarmManager::class.java).cancel(alarm.operation)
            assertTrue(reminderAlarms().isEmpty())

            // the app's process starts again, named as on a device (Robolectric leaves the name out, and WorkManager
            // runs work only in the app's own process): the component's start enqueues the worker
            context.applicationInfo.processName = context.packageName
            for ((holder, name) in listOf(AppInitializer::class.java to "sInstance",
                    WorkManagerImpl::class.java to "sDelegatedInstance", WorkManagerImpl::class.java to "sDefaultInstance")) {
                holder.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
            }
            Product.getInstance().getAppComponent(RemindersComponent::class.java).init()
            val again = ProgramRunner.waitFor("the alarm set again") { reminderAlarms().singleOrNull() }
            assertEquals(alarm.triggerAtTime, again.triggerAtTime)
        } finally {
            invoke(action(evening))
            ProgramRunner.waitFor("the reminder removed") { reminderAlarms().isEmpty().takeIf { it } }
        }
    }

    @Test
    fun aSessionWhoseReminderTimeHasPassedCannotBeReminded() {
        ProgramRunner.start()
        val closingPanel = action(ObjectIdentifier(ObjectType("session"), "3"))
        assertEquals(ReminderStatus.ReminderDisabled, closingPanel.reminder!!.status)

        invoke(closingPanel)
        ProgramRunner.settle(500)
        assertEquals(ReminderStatus.ReminderDisabled, action(closingPanel.objectIdentifier).reminder!!.status)
        assertTrue(reminderAlarms().isEmpty())
    }
}
