package com.pritelor.player

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.ListFragment
import com.pritelor.player.service.AudioService
import com.pritelor.player.service.GenericAudioService
import com.pritelor.player.view.AzimovMediaControlView
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The audio player: an audio link of Explore plays in the audio service, with its notification and player control. */
@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun anAudioLinkPlaysWithItsNotificationAndControlThatPausesAndStopsIt() {
        val activity = ProgramRunner.start()
        ReplaceInfoUtil.post(Nav("/action_links"))
        // the link is the last one, below the screen's end
        ProgramRunner.viewWithText(activity, "Live stream")
        val links = (activity.supportFragmentManager.findFragmentById(R.id.content_frame) as ListFragment).listView
        links.setSelection(links.count - 1)
        ProgramRunner.clickText(activity, "Keynote podcast")

        // the link starts the audio service; Android then creates it, and binds the player control to its binder
        val app = RuntimeEnvironment.getApplication()
        val intent = shadowOf(app).nextStartedService
        assertEquals("https://localhost:8080/media/keynote.mp3", intent.dataString)
        val serviceController = Robolectric.buildService(GenericAudioService::class.java, intent).create()
        val binder = serviceController.get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, GenericAudioService::class.java), binder)
        serviceController.startCommand(0, 1)

        // the playing audio's notification, which the user cannot swipe away
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val playing = notifications.allNotifications.single()
        assertEquals("Keynote podcast", playing.extras.getString(Notification.EXTRA_TITLE))
        assertTrue(playing.flags and Notification.FLAG_ONGOING_EVENT != 0)

        // the player control under the screen pauses the audio
        val holder = activity.findViewById<ViewGroup>(R.id.fl_media_control_holder)
        val control = ProgramRunner.waitFor("the player control") { holder.getChildAt(0) as? AzimovMediaControlView }
        assertEquals("Keynote podcast", ProgramRunner.visibleTexts(control).first())
        control.findViewById<View>(R.id.play_pause).performClick()
        assertFalse((binder as AudioService.AudioServiceBinder).playWhenReady)
        assertTrue(notifications.allNotifications.single().flags and Notification.FLAG_ONGOING_EVENT == 0)

        // closing it stops the service and removes the control; the stopped service takes its notification away
        control.findViewById<View>(R.id.close).performClick()
        ProgramRunner.settle(200)
        assertEquals(GenericAudioService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(0, holder.childCount)
        serviceController.destroy()
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
