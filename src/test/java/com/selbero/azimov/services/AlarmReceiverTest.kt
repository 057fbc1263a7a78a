package com.selbero.azimov.services

import android.app.NotificationManager
import android.content.Intent
import android.preference.PreferenceManager
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.ProgramRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A session's alarm, delivered to the manifest's receivers, posts its notification; a boot is remembered */
@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun theAlarmPostsTheSessionsNotificationAndABootIsRemembered() {
        ProgramRunner.start()
        val context = RuntimeEnvironment.getApplication()
        context.sendBroadcast(Intent(context, AlarmReceiver::class.java)
            .putExtra("requestCode", 3).putExtra("title", "Closing Panel").putExtra("subtitle", "Starts in 10 minutes"))
        ProgramRunner.settle(200)

        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(3)
        assertEquals("Closing Panel", shadowOf(notification).contentTitle)
        assertEquals("Starts in 10 minutes", shadowOf(notification).contentText)
        assertEquals(DualPanelActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        assertTrue(prefs.getBoolean("ReminderState.fired.3", false))

        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        ProgramRunner.settle(200)
        assertTrue(prefs.getBoolean("AlarmSetter.PREF_FRESH_BOOT", false))
    }
}
