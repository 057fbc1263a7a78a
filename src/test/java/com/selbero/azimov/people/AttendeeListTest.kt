package com.selbero.azimov.people

import android.widget.EditText
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.fragments.AttendeeList_F
import com.selbero.azimov.fragments.DetailsView_Fragment
import com.selbero.azimov.services.AttendeeApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The drawer's "Attendees" row: the attendee DB's categories, a category's attendees, the search, an attendee's details */
@RunWith(RobolectricTestRunner::class)
class AttendeeListTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun attendeesAreListedByCategoryAndOpenTheirDetails() {
        val activity = openAttendees("pat@example.com", "profile-pass")
        ProgramRunner.viewWithText(activity, "Speakers")
        assertEquals(listOf("Speakers", "Staff", "Attendees"), rows(activity))

        ProgramRunner.clickText(activity, "Attendees")
        ProgramRunner.viewWithText(activity, "Alex Guest")
        // Vic is linked to a permission pat does not hold; Ray is not active
        assertEquals(listOf("Alex Guest", "Kim Short", "Jo People"), rows(activity))

        ProgramRunner.clickText(activity, "Jo People")
        ProgramRunner.waitFor("the attendee's details") {
            activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? DetailsView_Fragment
        }
        ProgramRunner.viewWithText(activity, "Jo People")
    }

    @Test
    fun searchListsTheMatchingAttendeesAndSaysWhenNoneMatch() {
        val activity = openAttendees("pat@example.com", "profile-pass")
        ProgramRunner.viewWithText(activity, "Speakers")
        val search = activity.findViewById<EditText>(R.id.search_edit)
        search.setText("short")
        ProgramRunner.waitFor("the search result") { rows(activity).takeIf { it == listOf("Kim Short") } }
        search.setText("nobody")
        ProgramRunner.viewWithText(activity, "No attendees")
    }

    @Test
    fun withoutTheAttendeeDbTheListSaysItIsUnavailable() {
        val activity = openAttendees("alex@example.com", "guest-pass")
        ProgramRunner.viewWithText(activity, "Attendee list unavailable")
        assertTrue(rows(activity).isEmpty())
    }

    private fun rows(activity: NavActivity): List<String> {
        val list = attendeeList(activity).listView
        return (0 until list.childCount).mapNotNull { ProgramRunner.visibleTexts(list.getChildAt(it)).firstOrNull() }
    }

    private fun attendeeList(activity: NavActivity): AttendeeList_F = ProgramRunner.waitFor("the attendee list") {
        activity.supportFragmentManager.findFragmentById(R.id.content_frame)?.childFragmentManager?.fragments
            ?.firstOrNull { it is AttendeeList_F && it.isResumed } as? AttendeeList_F
            ?: activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? AttendeeList_F
    }

    companion object {
        /** Logs in, waits for the attendee DB when the account may have it, and opens the drawer's "Attendees" row */
        fun openAttendees(user: String, password: String): NavActivity {
            val activity = LoginTest.start()
            LoginTest.logInAs(activity, user, password)
            if (AttendeeApi.getInstance().hasAttendeeListPermission()) {
                ProgramRunner.waitFor("the attendee DB") { AttendeeApi.getInstance().isDBPresent.takeIf { it } }
            }
            LoginTest.clickDrawerRow(activity, "Attendees")
            return activity
        }
    }
}
