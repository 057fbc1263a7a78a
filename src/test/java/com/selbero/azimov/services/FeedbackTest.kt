package com.selbero.azimov.services

import android.widget.RatingBar
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.pritelor.core.model.Product
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.model.userData.FeedbackAnswer
import com.selbero.azimov.model.userData.FeedbackAnswers
import eventserver.EventServer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The feedback of a session: pending once favourited, answered in its details, synced, then completed. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun aFavouriteSessionsFeedbackIsAnsweredSyncedAndCompleted() {
        val activity = startLoggedInOnTheKeynote()
        ProgramRunner.clickText(activity, "ADD TO MY FAVORITES")
        LoginTest.clickDrawerRow(activity, "Feedback")
        ProgramRunner.waitFor("the pending feedback") {
            ProgramRunner.screenTexts(activity).takeIf { it.take(2) == listOf("Pending", "Opening Keynote") }
        }

        ProgramRunner.clickText(activity, "Opening Keynote")
        rating(activity).rating = 4f
        ProgramRunner.viewWithText(activity, "Longer").performClick()
        ProgramRunner.clickText(activity, "Submit feedback")
        val sent = ProgramRunner.waitFor("the answers on the server") {
            EventServer.feedback[102L]?.takeIf { it.has("e/1/2") }
        }
        assertEquals("""["4"]""", sent.getJSONObject("e/1/1").getJSONArray("values").toString())
        assertEquals("""["Longer"]""", sent.getJSONObject("e/1/2").getJSONArray("values").toString())

        LoginTest.clickDrawerRow(activity, "Feedback")
        ProgramRunner.waitFor("the completed feedback") {
            ProgramRunner.screenTexts(activity).takeIf { it.take(2) == listOf("Completed", "Opening Keynote") }
        }
    }

    @Test
    fun aMissingRequiredAnswerRefusesTheSubmission() {
        val activity = startLoggedInOnTheKeynote()
        ProgramRunner.viewWithText(activity, "Longer").performClick()
        ProgramRunner.clickText(activity, "Submit feedback")
        ProgramRunner.waitFor("the refusal") {
            ProgramRunner.visibleTexts(activity.window.decorView).takeIf { "Please answer the required questions" in it }
        }
        ProgramRunner.viewWithText(activity, "Submit feedback")
        assertTrue(FeedbackAnswers.getEventSerialsWithRequiredFeedback(true).isEmpty())
    }

    @Test
    fun anAnswerChangedWhileItsSyncIsUnderwayStaysForTheNextSync() {
        startLoggedInOnTheKeynote()
        val answer = FeedbackAnswer("1", "e", 1, 1L)
        answer.setAnswer(JSONArray("[\"4\"]"))
        answer.saveToDb()
        var finished: Boolean? = null
        Product.getInstance().feedbackSyncApi.sync { finished = it }
        // changed before the reply to the sync that sends "4" comes in
        answer.setAnswer(JSONArray("[\"5\"]"))
        answer.saveToDb()
        ProgramRunner.waitFor("the sync") { finished }
        assertEquals("[\"5\"]", answer.answerFromDb)
        assertFalse(answer.isSynchronized)
    }

    private fun startLoggedInOnTheKeynote(): NavActivity {
        // the server holds no answers of the guest yet (the login's sync brings down those it holds)
        EventServer.feedback.remove(102L)
        val activity = ProgramRunner.start()
        LoginTest.logInAs(activity, "alex@example.com", "guest-pass")
        ProgramRunner.clickText(activity, "Main Hall")
        ProgramRunner.clickText(activity, "Opening Keynote")
        return activity
    }

    /** The stars of the required question, "How was the session?" */
    private fun rating(activity: NavActivity): RatingBar = ProgramRunner.waitFor("the rating") {
        (ProgramRunner.viewWithText(activity, "How was the session? *").parent as android.view.ViewGroup)
            .let { form -> (0 until form.childCount).map { form.getChildAt(it) }.filterIsInstance<RatingBar>().firstOrNull() }
    }
}
