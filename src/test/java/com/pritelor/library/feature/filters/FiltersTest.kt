package com.pritelor.library.feature.filters

import android.view.View
import com.pritelor.core.activity.NavActivity
import com.pritelor.library.feature.schedule.ScheduleTest
import com.selbero.azimov.ProgramRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The schedule's filters: its "Filters" button opens /filters?filter_id=SessionFilters over the schedule */
@RunWith(RobolectricTestRunner::class)
class FiltersTest {

    private val opened = mutableListOf<ActivityController<NavActivity>>()

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        ProgramRunner.stop()
    }

    @Test
    fun aCategoryLeavesOnlyItsSessionsAndResetShowsAllAgain() {
        val schedule = ScheduleTest.openSchedule()
        val all = ScheduleTest.rows(schedule)

        // the sample's sessions of the category Business (event_event_category_links 1, 3 and 5)
        openFilters(schedule).let { filters ->
            // the screen's first state (no choice, every session) is on its views before the pick
            ProgramRunner.waitFor("the count of all") { ProgramRunner.screenTexts(filters).last().takeIf { it == "Show all sessions" } }
            ProgramRunner.clickText(filters, "Business")
            ProgramRunner.clickText(filters, ProgramRunner.waitFor("the count of the choice") {
                ProgramRunner.screenTexts(filters).last().takeIf { it == "Show 3 sessions" }
            })
            ProgramRunner.waitFor("the filters to close") { filters.isFinishing.takeIf { it } }
        }
        val business = listOf("2026-05-04", "Opening Keynote", "Closing Panel", "2026-05-05", "Community Lunch")
        ProgramRunner.waitFor("the filtered schedule") { ScheduleTest.rows(schedule).takeIf { it == business } }

        // the action bar's Reset clears the choice again
        openFilters(schedule).let { filters ->
            ProgramRunner.waitFor("the choice kept") { ProgramRunner.screenTexts(filters).last().takeIf { it == "Show 3 sessions" } }
            generateSequence(actionBarText(filters, "Reset")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
            ProgramRunner.clickText(filters, ProgramRunner.waitFor("the count of all") {
                ProgramRunner.screenTexts(filters).last().takeIf { it == "Show all sessions" }
            })
        }
        ProgramRunner.waitFor("the whole schedule") { ScheduleTest.rows(schedule).takeIf { it == all } }
        assertEquals(7, all.size)
    }

    private fun openFilters(schedule: NavActivity): NavActivity {
        ProgramRunner.clickText(schedule, "Filters")
        val intent = ProgramRunner.waitFor("the filters screen to start") { shadowOf(schedule).nextStartedActivity }
        val filters = Robolectric.buildActivity(NavActivity::class.java, intent).setup().also { opened += it }.get()
        ProgramRunner.waitFor("the categories") { ProgramRunner.screenTexts(filters).takeIf { "Business" in it } }
        return filters
    }

    private fun actionBarText(activity: NavActivity, text: String): View = ProgramRunner.waitFor("the action $text") {
        find(activity.window.decorView, text)
    }

    private fun find(view: View, text: String): View? = when {
        view is android.widget.TextView && view.text.toString() == text && view.isShown -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
