package com.selbero.azimov.live

import android.widget.LinearLayout
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.fragments.SessionLivePolls_F
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import eventserver.EventServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A session's live polls, from the "Live polls" link of its details: the open polls, a vote, the results */
@RunWith(RobolectricTestRunner::class)
class SessionLivePollsTest {

    @After
    fun tearDown() {
        SessionLivePolls_F.POLL_ID = null
        ProgramRunner.stop()
    }

    @Test
    fun aVoteChangesThePollsResults() {
        val activity = openPolls()
        try {
            ProgramRunner.clickText(activity, "Which topic should the panel take first?")
            ProgramRunner.clickText(activity, "Process")
            ProgramRunner.clickText(activity, "Submit")
            ProgramRunner.waitFor("the vote on the server") {
                EventServer.polls[0].getJSONObject("votes").optJSONArray("105")?.takeIf { it.getInt(0) == 1 }
            }
            // two votes for "Process" before, the user's is the third
            assertEquals(listOf("Tools: 0", "Process: 3", "People: 0"), results(activity, "Process: 3"))
        } finally {
            synchronized(EventServer::class.java) { EventServer.polls[0].getJSONObject("votes").remove("105") }
        }
    }

    @Test
    fun aClosedPollShowsItsResultsWithoutVoting() {
        val activity = openPolls()
        ProgramRunner.clickText(activity, "How did you find the day?")
        assertEquals(listOf("Good: 1", "Too long: 0"), results(activity, "Good: 1"))
        assertEquals(listOf("How did you find the day?", "Closed", "Good: 1", "Too long: 0"), ProgramRunner.screenTexts(activity))
    }

    @Test
    fun aPollChosenInOneSessionIsNotShownInAnotherSessionsPolls() {
        val activity = openPolls()
        ProgramRunner.clickText(activity, "Which topic should the panel take first?")
        ProgramRunner.viewWithText(activity, "Process")
        // leaves without back, for the polls of the keynote, which has none
        ReplaceInfoUtil.post(Nav("/session_live_polls?details_session_id=event:::1&title=Live%20polls"))
        ProgramRunner.viewWithText(activity, "No polls yet")
    }

    /** Logs in and opens the Closing Panel's polls from the link of its details */
    private fun openPolls(): NavActivity {
        val activity = openClosingPanel()
        ProgramRunner.clickText(activity, "Live polls")
        ProgramRunner.viewWithText(activity, "Which topic should the panel take first?")
        return activity
    }

    companion object {
        /** Logs in as an attendee with the stream and polls permissions and opens the Closing Panel's details */
        fun openClosingPanel(): NavActivity {
            val activity = LoginTest.start()
            LoginTest.logInAs(activity, "jo@example.com", "people-pass")
            ReplaceInfoUtil.post(Nav("/event?serial=3"))
            return activity
        }
    }

    /** The results of the poll shown, once [shown] is among them */
    private fun results(activity: NavActivity, shown: String): List<String> {
        val options = ProgramRunner.viewWithText(activity, shown).parent as LinearLayout
        return ProgramRunner.visibleTexts(options)
    }
}
