package com.pritelor.library.feature.surveys

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.pritelor.core.model.Product
import com.pritelor.library.feature.surveys.data.LinkedObject
import com.pritelor.library.feature.surveys.data.answer.AnswerResult
import com.pritelor.library.feature.surveys.domain.LinkedObjectDTO
import com.pritelor.library.feature.surveys.domain.SurveyResultDTO
import com.selbero.azimov.ProgramRunner
import eventserver.EventServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Native surveys: a session's surveys answered and submitted from its details, the drawer's list of the event's surveys. */
@RunWith(RobolectricTestRunner::class)
class SurveysTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun aSessionSurveyIsAnsweredAndSubmittedAndTheAnswersReachTheServer() {
        val activity = openSessionSurveys()
        val answers = ProgramRunner.waitFor("the survey's questions") {
            ProgramRunner.screenTexts(activity).takeIf { "What did you like most?" in it }
        }
        assertEquals(listOf("Keynote feedback", "What did you like most?", "How did you hear about it?"), answers.take(3))

        answerView<EditText>(activity, "What did you like most?").setText("The demos")
        ProgramRunner.settle(500)
        ProgramRunner.viewWithText(activity, "A friend").performClick()
        ProgramRunner.settle(500)
        (ProgramRunner.viewWithText(activity, "Mobile") as CheckBox).performClick()
        ProgramRunner.settle(500)
        scrollTo(activity, 6)
        ProgramRunner.clickText(activity, "Submit")

        val sent = ProgramRunner.waitFor("the answers on the server") {
            EventServer.surveyAnswers[110L]?.optJSONObject("s1/session:1,")?.takeIf { it.getBoolean("is_submitted") }
        }
        val byQuestion = (0 until sent.getJSONArray("questions").length()).map { sent.getJSONArray("questions").getJSONObject(it) }
            .associate { it.getString("question_id") to it.get("value").toString() }
        assertEquals(mapOf("s1q1" to "The demos", "s1q2" to "friend", "s1q3" to "[\"mobile\"]"), byQuestion)
        ProgramRunner.waitFor("the submitted survey") { ProgramRunner.screenTexts(activity).takeIf { "Submitted" in it } }
    }

    @Test
    fun aSurveyWithoutAnswersIsNotSubmittedAndNothingIsStored() {
        val activity = openSessionSurveys()
        ProgramRunner.waitFor("the first survey") { ProgramRunner.screenTexts(activity).takeIf { "Keynote feedback" in it } }
        // the "Speaker survey", the last, has no answer: its submit is refused
        scrollTo(activity, Int.MAX_VALUE)
        ProgramRunner.waitFor("the second survey") { ProgramRunner.screenTexts(activity).takeIf { "Was the speaker clear?" in it } }
        val buttons = mutableListOf<View>()
        collect(activity.findViewById(com.selbero.azimov.R.id.content_frame), "Submit", buttons)
        buttons.last().performClick()
        ProgramRunner.settle(2000)
        assertEquals("Please answer the survey before submitting it", ShadowToast.getTextOfLatestToast())

        assertNull(EventServer.surveyAnswers[110L]?.optJSONObject("s2/session:1,"))
        val local = Product.getInstance().getAppComponent(SurveysAppComponent::class.java).answerRepository
            .getLocalAnswers("s2", listOf(LinkedObject("session", "1"))).blockingFirst() as AnswerResult.Success
        assertFalse(local.surveyAnswers.single().submitted)
        assertTrue(local.surveyAnswers.single().answers.isEmpty())
        assertEquals("Submit", ProgramRunner.screenTexts(activity).last())
    }

    @Test
    fun theDrawerRowListsTheEventsSyncedSurveys() {
        val activity = LoginTest.start()
        LoginTest.logInAs(activity, "robin@example.com", "survey-pass")
        LoginTest.clickDrawerRow(activity, "Surveys")
        val texts = ProgramRunner.waitFor("the event's surveys") {
            ProgramRunner.screenTexts(activity).takeIf { "Venue and catering" in it }
        }
        val titles = JSONObject(String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/eventserver/seed.json"))))
            .getJSONArray("surveys").let { s -> (0 until s.length()).map { s.getJSONObject(it) } }
            .filter { it.getString("type") == "event" }.map { it.getString("name") }
        assertEquals(titles, texts.filter { it in titles })
        assertFalse("Keynote feedback" in texts)
    }

    private fun openSessionSurveys(): NavActivity {
        val activity = LoginTest.start()
        LoginTest.logInAs(activity, "robin@example.com", "survey-pass")
        // the login syncs the surveys; the session's details show its survey section once they are there
        val surveys = Product.getInstance().getAppComponent(SurveysAppComponent::class.java).relatedSurveysUseCase
        ProgramRunner.waitFor("the surveys sync") {
            surveys.getSurveys(LinkedObjectDTO("session", "1")).blockingFirst().takeIf { it is SurveyResultDTO.Success && it.surveys.isNotEmpty() }
        }
        ProgramRunner.clickText(activity, "Main Hall")
        ProgramRunner.clickText(activity, "Opening Keynote")
        ProgramRunner.clickText(activity, "Surveys")
        return activity
    }

    private fun scrollTo(activity: NavActivity, position: Int) {
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(com.selbero.azimov.R.id.rv_surveys)
        list.scrollToPosition(minOf(position, list.adapter!!.itemCount - 1))
        ProgramRunner.settle(500)
    }

    private inline fun <reified T : View> answerView(activity: NavActivity, question: String): T {
        val row = ProgramRunner.viewWithText(activity, question).parent as android.view.ViewGroup
        return (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<T>().first()
    }

    private fun collect(view: View, text: String, into: MutableList<View>) {
        if (view is android.widget.TextView && view.text.toString() == text && view.isShown) into += view
        if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), text, into) }
    }
}
