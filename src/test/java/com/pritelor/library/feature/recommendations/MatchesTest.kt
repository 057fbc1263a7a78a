package com.pritelor.library.feature.recommendations

import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.pritelor.library.feature.recommendations.screen.view.MatchesFragment
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.fragments.DetailsView_Fragment
import com.selbero.azimov.people.AttendeeListTest
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.ReplaceInfoUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The attendee list's "Matches" tab (`/matches`): the attendees that the server recommends for the user's tags */
@RunWith(RobolectricTestRunner::class)
class MatchesTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun matchesListTheServersRecommendationsAndALinkNarrowsThemToADetailsDisplayType() {
        // jo's tags are Android and Design: Kim shares both, Sam Design, Alex Android; Vic and Pat none
        val activity = AttendeeListTest.openAttendees("jo@example.com", "people-pass")
        ProgramRunner.clickText(activity, "Matches")
        ProgramRunner.waitFor("the matches") { rows(activity).takeIf { it == listOf("Kim Short", "Sam Staff", "Alex Guest") } }
        ProgramRunner.viewWithText(activity, "Android, Design")

        // Alex alone has the details display type a_guest
        ReplaceInfoUtil.post(Nav("/matches?detail_display_types=a_guest"))
        ProgramRunner.waitFor("the narrowed matches") { rows(activity).takeIf { it == listOf("Alex Guest") } }

        ProgramRunner.clickText(activity, "Alex Guest")
        ProgramRunner.waitFor("the attendee's details") {
            activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? DetailsView_Fragment
        }
        ProgramRunner.viewWithText(activity, "Alex Guest")
    }

    @Test
    fun withoutMatchesTheScreenInvitesToLogInThenToPickTags() {
        val activity = LoginTest.start()
        ReplaceInfoUtil.post(Nav("/matches?obj_types=a"))
        ProgramRunner.viewWithText(activity, "Log in to see your matches")

        // pat has no tag that another attendee has
        LoginTest.logInAs(activity, "pat@example.com", "profile-pass")
        ProgramRunner.waitFor("the attendee DB") { AttendeeApi.getInstance().isDBPresent.takeIf { it } }
        ReplaceInfoUtil.post(Nav("/matches?obj_types=a"))
        ProgramRunner.viewWithText(activity, "No matches yet")
        ProgramRunner.clickText(activity, "Add tags")
        ProgramRunner.waitFor("the tags to pick") {
            activity.findViewById<ListView>(R.id.list_auto_complete)?.takeIf { it.adapter?.count == 4 }
        }
    }

    private fun rows(activity: NavActivity): List<String> {
        val content = activity.supportFragmentManager.findFragmentById(R.id.content_frame)
        val matches = content as? MatchesFragment
            ?: content?.childFragmentManager?.fragments?.firstOrNull { it is MatchesFragment && it.isResumed }
        val list = matches?.view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return emptyList()
        return (0 until list.childCount).mapNotNull { ProgramRunner.visibleTexts(list.getChildAt(it)).firstOrNull() }
    }
}
