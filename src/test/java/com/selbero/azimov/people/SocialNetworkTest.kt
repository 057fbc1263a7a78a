package com.selbero.azimov.people

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.fragments.Private_Social_Network_Fragment
import com.selbero.azimov.fragments.Private_Social_Network_Message_Post_Fragment
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import eventserver.EventServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The drawer's "Social" row: the private social network's feed, a post with its hash tags, the feed of a tag */
@RunWith(RobolectricTestRunner::class)
class SocialNetworkTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun aPostWithAHashTagShowsInTheFeedAndUnderItsTag() {
        val activity = AttendeeListTest.openAttendees("jo@example.com", "people-pass")
        try {
            LoginTest.clickDrawerRow(activity, "Social")
            ProgramRunner.viewWithText(activity, "Coffee is served in hall B #coffee")
            activity.findViewById<View>(R.id.fab_create).performClick()
            val post = ProgramRunner.waitFor("the post composer") {
                activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? Private_Social_Network_Message_Post_Fragment
            }
            ProgramRunner.waitFor("the composer's view") { post.view }.findViewById<EditText>(R.id.et_message)
                .setText("Great keynote #Keynote")
            shadowOf(activity).clickMenuItem(R.id.menu_post)
            ProgramRunner.waitFor("the post on the server") {
                EventServer.socialMessages.values.firstOrNull { it.getString("message") == "Great keynote #Keynote" }
                    ?.takeIf { it.getLong("author_id") == 105L && it.getJSONArray("hash_tags").getString(0) == "keynote" }
            }
            // the feed, newest first: the post, then the seeded message of Pat
            assertEquals(listOf("Great keynote #Keynote", "Coffee is served in hall B #coffee"), feed(activity, 2))

            ProgramRunner.clickText(activity, "#keynote")
            ProgramRunner.waitFor("the feed of #keynote") {
                (activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? Private_Social_Network_Fragment)
                    ?.nav?.filters?.takeIf { it == "keynote" }
            }
            assertEquals(listOf("Great keynote #Keynote"), feed(activity, 1))
        } finally {
            synchronized(EventServer::class.java) {
                EventServer.socialMessages.values.removeIf { it.getLong("author_id") == 105L }
            }
        }
    }

    @Test
    fun loggedOutTheFeedInvitesToLogInAndShowsOnceLoggedInFromItsButton() {
        val activity = ProgramRunner.start()
        ReplaceInfoUtil.post(Nav("/psn"))
        ProgramRunner.viewWithText(activity, "Log in to read and post messages")
        ProgramRunner.viewWithText(activity, "Social network")
        ProgramRunner.clickText(activity, "Log in")
        val dialog = ProgramRunner.waitFor("the login dialog") { activity.supportFragmentManager.findFragmentByTag("login")?.view }
        dialog.findViewById<View>(R.id.sign_in_button).performClick()
        LoginTest.logIn(dialog, "jo@example.com", "people-pass")
        ProgramRunner.viewWithText(activity, "Coffee is served in hall B #coffee")
    }

    /** The text of each of the feed's rows once it shows [rows] messages (the authors' names are edited by other tests) */
    private fun feed(activity: NavActivity, rows: Int): List<String> {
        val list = ProgramRunner.waitFor("the feed of $rows messages") {
            activity.supportFragmentManager.findFragmentById(R.id.content_frame)?.view
                ?.findViewById<RecyclerView>(R.id.rv_social_messages)?.takeIf { it.adapter?.itemCount == rows && it.childCount == rows }
        }
        return (0 until rows).map { ProgramRunner.visibleTexts(list.getChildAt(it))[2] }
    }
}
