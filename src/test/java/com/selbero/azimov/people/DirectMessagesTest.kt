package com.selbero.azimov.people

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.fragments.DirectMessageConversation_F
import com.selbero.azimov.services.AttendeeApi
import eventserver.EventServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Direct messages: sent from an attendee's details, synced through the server, listed in the inbox */
@RunWith(RobolectricTestRunner::class)
class DirectMessagesTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun aMessageSentToAnAttendeeIsSyncedAndShowsInTheirInboxLastMessageFirst() {
        val activity = AttendeeListTest.openAttendees("pat@example.com", "profile-pass")
        send(activity, "Staff", "Sam Staff", "See you at the keynote")
        send(activity, "Attendees", "Jo People", "Hello Jo")
        ProgramRunner.waitFor("the messages on the server") {
            EventServer.directMessages.takeIf { m -> m.count { it.getLong("sender_id") == 104L } == 2 }
        }
        // the sender's inbox: the latest conversation first
        assertEquals(listOf("Jo People", "Hello Jo", "Sam Staff", "See you at the keynote"), inbox(activity, 2))

        LoginTest.clickDrawerRow(activity, "Log out")
        ProgramRunner.waitFor("the logout") { AttendeeApi.getInstance().isLoggedIn.takeIf { !it } }
        LoginTest.logInAs(activity, "jo@example.com", "people-pass")
        ProgramRunner.waitFor("the attendee DB") { AttendeeApi.getInstance().isDBPresent.takeIf { it } }
        assertEquals(listOf("Pat Profile", "Hello Jo"), inbox(activity, 1))
        // the row opens its conversation, with its messages
        ProgramRunner.clickText(activity, "Pat Profile")
        val conversation = ProgramRunner.waitFor("the conversation") {
            activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? DirectMessageConversation_F
        }
        assertEquals(104L, conversation.nav.intSerial)
        ProgramRunner.viewWithText(activity, "Hello Jo")
    }

    @Test
    fun anEmptyInboxShowsItsEmptyState() {
        val activity = AttendeeListTest.openAttendees("alex@example.com", "guest-pass")
        LoginTest.clickDrawerRow(activity, "Inbox")
        ProgramRunner.viewWithText(activity, "No messages")
    }

    /** Opens the attendee of the category, then the conversation from the details' link, and sends the message */
    private fun send(activity: NavActivity, category: String, attendee: String, message: String) {
        LoginTest.clickDrawerRow(activity, "Attendees")
        ProgramRunner.clickText(activity, category)
        ProgramRunner.clickText(activity, attendee)
        ProgramRunner.clickText(activity, "Send a message")
        val conversation = ProgramRunner.waitFor("the conversation") {
            activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? DirectMessageConversation_F
        }
        ProgramRunner.waitFor("the conversation's view") { conversation.view }.findViewById<EditText>(R.id.edit_text_message).setText(message)
        ProgramRunner.clickText(activity, "Send")
        ProgramRunner.viewWithText(activity, message)
    }

    /** The texts of the inbox's rows (the other attendee and the last message) once it shows [rows] conversations */
    private fun inbox(activity: NavActivity, rows: Int): List<String> {
        LoginTest.clickDrawerRow(activity, "Inbox")
        val list = ProgramRunner.waitFor("the inbox") {
            activity.findViewById<RecyclerView>(R.id.rv_direct_message_inbox)?.takeIf { it.childCount == rows }
        }
        return (0 until rows).flatMap { ProgramRunner.visibleTexts(list.getChildAt(it)).take(2) }
    }
}
