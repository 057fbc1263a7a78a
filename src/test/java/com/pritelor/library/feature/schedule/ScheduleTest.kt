package com.pritelor.library.feature.schedule

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.pritelor.library.feature.schedule.view.ScheduleFragment
import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.TemporalItemViewModel
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleAdapter
import com.pritelor.library.feature.sponsorship.view.model.SponsorshipViewModel
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/** The schedule (drawer row "Schedule", /schedule): the days' sessions in the Schedule tab, the day selector. */
@RunWith(RobolectricTestRunner::class)
class ScheduleTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun showsTheFirstDaysSessionsInTimeOrderAndTheSecondDayFromTheDaySelector() {
        val activity = openSchedule()

        // the Schedule tab's rows: each day's section, then its sessions in time order
        assertEquals(
            listOf("2026-05-04", "Opening Keynote", "Hands-on Workshop", "Closing Panel", "2026-05-05", "Design Sprint", "Community Lunch"),
            rows(activity)
        )
        assertEquals("Monday, May 4", sectionHeader(activity))
        // each session's row shows its venue
        assertTrue("Main Hall" in ProgramRunner.visibleTexts(schedulePage(activity)))

        // tapping the second day scrolls the list to it
        ProgramRunner.clickText(activity, "5")
        ProgramRunner.waitFor("the second day on top") { sectionHeader(activity).takeIf { it == "Tuesday, May 5" } }
        val list = schedulePage(activity)
        ProgramRunner.waitFor("the list at the second day") {
            (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition().takeIf { it == 4 }
        }
        assertEquals("Design Sprint", ProgramRunner.visibleTexts(list).first { it in listOf("Design Sprint", "Opening Keynote") })
    }

    companion object {
        fun openSchedule(): NavActivity {
            val activity = ProgramRunner.start()
            LoginTest.clickDrawerRow(activity, "Schedule")
            ProgramRunner.waitFor("the schedule's sessions") { rows(activity).takeIf { it.isNotEmpty() } }
            return activity
        }

        fun schedulePage(activity: NavActivity): RecyclerView {
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as ScheduleFragment
            val pager = fragment.requireView().findViewById<ViewPager>(R.id.vp_schedule)
            return pager.getChildAt(0).findViewById(R.id.rv_schedule)
        }

        /** The rows of the Schedule tab: a day section by its date, a session by its title (sponsor banners left out) */
        fun rows(activity: NavActivity): List<String> {
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? ScheduleFragment ?: return emptyList()
            val pager = fragment.view?.findViewById<ViewPager>(R.id.vp_schedule) ?: return emptyList()
            val list = pager.getChildAt(0)?.findViewById<RecyclerView>(R.id.rv_schedule) ?: return emptyList()
            return (list.adapter as ScheduleAdapter).items.mapNotNull {
                when (it) {
                    is DaySectionViewModel -> LocalDate.from(it.day).toString()
                    is TemporalItemViewModel -> it.title
                    is SponsorshipViewModel -> null
                    else -> it.javaClass.simpleName
                }
            }
        }

        fun sectionHeader(activity: NavActivity): String =
            activity.findViewById<android.widget.TextView>(R.id.tv_section_header).text.toString()
    }
}
