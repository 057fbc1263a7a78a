package com.pritelor.push

import android.os.Bundle
import com.pritelor.auth.LoginTest
import com.pritelor.push.urbanairship.data.local.UrbanAirshipLocalMessageSource
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.StartTest
import com.urbanairship.UAirship
import com.urbanairship.messagecenter.Message
import com.urbanairship.messagecenter.MessageCenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The push service's inbox in the drawer's "Notifications" screen, and the login's tags on the push channel */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun inboxMessagesShowNewestFirstAndOneOpensAndIsRead() {
        val activity = LoginTest.start()
        val inbox = MessageCenter.shared().inbox
        val older = message("m1", "Doors open", "Registration desk at 8:00", Date(System.currentTimeMillis() - 3_600_000))
        val newer = message("m2", "Room change", "The workshop moves to Room 2", Date())
        inbox.deliver(older)
        inbox.deliver(newer)
        // the inbox outlives the test: leave nothing unread for the drawers of later tests
        try {
            ProgramRunner.waitFor("the unread count") {
                StartTest.drawerTexts(activity).let { it.getOrNull(it.indexOf("Notifications") + 1) }.takeIf { it == "2" }
            }
            LoginTest.clickDrawerRow(activity, "Notifications")
            ProgramRunner.viewWithText(activity, "Room change")
            val texts = ProgramRunner.screenTexts(activity)
            assertTrue(texts.indexOf("Room change") < texts.indexOf("Doors open"))

            ProgramRunner.clickText(activity, "Doors open")
            ProgramRunner.viewWithText(activity, "Registration desk at 8:00")
            assertTrue(older.isRead)
            assertEquals(1, inbox.unreadCount)
        } finally {
            older.markRead()
            newer.markRead()
        }
    }

    @Test
    fun loginTagsReachThePushChannelUntilLogout() {
        val activity = LoginTest.start()
        LoginTest.logInAs(activity, "sam@example.com", "staff-pass")
        ProgramRunner.waitFor("the login's tag") { UAirship.shared().channel.tags.takeIf { "ua_tag/staff" in it } }

        LoginTest.clickDrawerRow(activity, "Log out")
        ProgramRunner.waitFor("the tag to go") { UAirship.shared().channel.tags.takeIf { "ua_tag/staff" !in it } }
    }

    private fun message(id: String, title: String, text: String, sent: Date) =
        Message(id, title, Bundle().apply { putString(UrbanAirshipLocalMessageSource.EXTRA_FIELD1, text) }, sent, null)
}
