package com.pritelor.library.feature.schedule

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.pritelor.library.feature.schedule.view.SessionsFragment
import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.TemporalItemViewModel
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleAdapter
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** The sessions list (drawer row "Sessions", /sessions): the sessions by day, narrowed by the action bar's search. */
@RunWith(RobolectricTestRunner::class)
class SessionsTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun findsASessionByAWordOfItsTitle() {
        val activity = ProgramRunner.start()
        LoginTest.clickDrawerRow(activity, "Sessions")
        ProgramRunner.waitFor("every session") { rows(activity).takeIf { it.size == 7 } }

        search(activity, "workshop")
        ProgramRunner.waitFor("the session found") {
            rows(activity).takeIf { it == listOf("2026-05-04", "Hands-on Workshop") }
        }

        // no session's title holds the words: the empty view says so
        search(activity, "workshop lunch")
        ProgramRunner.waitFor("no session") { rows(activity).takeIf { it.isEmpty() } }
        assertEquals(listOf("No sessions", "Try other filters"), ProgramRunner.screenTexts(activity))
    }

    @Test
    fun aSessionsDetailsShowItsTimeAndActionsInTheSessionInfoSection() {
        val activity = ProgramRunner.start()
        LoginTest.clickDrawerRow(activity, "Sessions")
        ProgramRunner.clickText(activity, "Hands-on Workshop")

        // the details_display row of style session_info: the session's day and times, its status (the sample's
        // session_status), then its action buttons
        val texts = ProgramRunner.waitFor("the session's time, status and actions") {
            ProgramRunner.screenTexts(activity).takeIf { "May 4, 2026, 11:00 AM - 12:30 PM" in it && "Few seats left" in it && "Add to my favorites" in it }
        }
        val time = texts.indexOf("May 4, 2026, 11:00 AM - 12:30 PM")
        assertEquals(listOf("Few seats left", "Add to my favorites"), texts.subList(time + 1, time + 3))
    }

    private fun search(activity: NavActivity, text: String) {
        val item = ProgramRunner.waitFor("the search item") { shadowOf(activity).optionsMenu?.findItem(R.id.action_search) }
        item.expandActionView()
        (item.actionView as SearchView).setQuery(text, false)
    }

    /** The list's rows: a day section by its date, a session by its title */
    private fun rows(activity: NavActivity): List<String> {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? SessionsFragment ?: return emptyList()
        val list = fragment.view?.findViewById<RecyclerView>(R.id.rv_sessions) ?: return emptyList()
        return ((list.adapter ?: return emptyList()) as ScheduleAdapter).items.mapNotNull {
            when (it) {
                is DaySectionViewModel -> LocalDate.from(it.day).toString()
                is TemporalItemViewModel -> it.title
                else -> it.javaClass.simpleName
            }
        }
    }
}
