package com.selbero.azimov.live

import android.view.View
import android.widget.EditText
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.model.userData.UserData
import eventserver.EventServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The live Q&A stream's composer, from the "Ask a question" link of a session's details */
@RunWith(RobolectricTestRunner::class)
class SessionLiveStreamTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun aQuestionPostedToTheStreamIsStoredAndComesBackWithTheStreamsVisibleMessages() {
        val activity = SessionLivePollsTest.openClosingPanel()
        try {
            ProgramRunner.clickText(activity, "Ask a question")
            ProgramRunner.waitFor("the composer") { activity.findViewById<EditText>(R.id.session_live_stream_composer_edit) }
                .setText("What comes next year?")
            activity.findViewById<View>(R.id.btn_post).performClick()
            ProgramRunner.waitFor("the question on the server") {
                EventServer.streamMessages.firstOrNull { it.getLong("sender_id") == 105L }
                    ?.takeIf { it.getString("message") == "What comes next year?" && it.getString("stream_id") == "event:::3" }
            }
            // the user's question, sent, unmoderated; of the others' messages only the allowed one
            assertEquals(listOf("Will the slides be shared? allowed 1", "What comes next year? unmoderated 1"),
                ProgramRunner.waitFor("the stream in the user DB") { stream().takeIf { it.size == 2 && it.all { m -> m.endsWith(" 1") } } })
        } finally {
            synchronized(EventServer::class.java) { EventServer.streamMessages.removeIf { it.getLong("sender_id") == 105L } }
        }
    }

    private fun stream(): List<String> =
        UserData.getInstance().getdb().rawQuery("SELECT message, status, synchronised FROM SessionLiveStreamMessages " +
                "WHERE stream_id = 'event:::3' ORDER BY timestamp", null).use { c ->
            generateSequence { if (c.moveToNext()) "${c.getString(0)} ${c.getString(1)} ${c.getInt(2)}" else null }.toList()
        }
}
