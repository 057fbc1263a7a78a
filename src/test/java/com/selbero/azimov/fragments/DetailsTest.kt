package com.selbero.azimov.fragments

import androidx.viewpager.widget.ViewPager
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.model.Database
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import com.selbero.azimov.view.PagerSlidingTabStrip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The details view of the sample event's venues, sessions and speakers, from the Venues list. */
@RunWith(RobolectricTestRunner::class)
class DetailsTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun aVenueListsItsSessionsWhoseDetailsListTheirSpeakers() {
        val activity = ProgramRunner.start()
        ProgramRunner.clickText(activity, "Main Hall")
        val venue = ProgramRunner.waitFor("the venue's sessions") {
            ProgramRunner.screenTexts(activity).takeIf { "Closing Panel" in it }
        }
        assertEquals(listOf("Opening Keynote", "Closing Panel"), venue.filter { it in SESSIONS })
        assertEquals("Main Hall", activity.title)

        ProgramRunner.clickText(activity, "Closing Panel")
        val session = ProgramRunner.waitFor("the session's speakers") {
            ProgramRunner.screenTexts(activity).takeIf { "Alan Turing" in it }
        }
        assertEquals(listOf("About", "The speakers answer the questions of the day.", "Speakers", "Ada Lovelace"),
            session.subList(session.indexOf("About"), session.indexOf("Ada Lovelace") + 1))

        // speakers have no details display rows: the default sections, the header and the sessions
        ProgramRunner.clickText(activity, "Alan Turing")
        val speaker = ProgramRunner.waitFor("the speaker's sessions") {
            ProgramRunner.screenTexts(activity).takeIf { "Hands-on Workshop" in it }
        }
        assertEquals(listOf("Hands-on Workshop", "Closing Panel"), speaker.filter { it in SESSIONS })
        assertEquals(listOf("Alan Turing", "Bletchley Park"), speaker.takeLast(2))
    }

    @Test
    fun tabRowsSplitTheSectionsIntoTabsAndALinkOpensOne() {
        val activity = ProgramRunner.start()
        Database.getDB().getSQLiteDatabase().apply {
            execSQL("INSERT INTO details_display VALUES (20, 'v', 'Info', 'tab', NULL, NULL, 0)")
            execSQL("INSERT INTO details_display VALUES (21, 'v', 'Schedule', 'tab', NULL, NULL, 3)")
            execSQL("UPDATE details_display SET sort_order = 4 WHERE serial = 2")
        }
        ReplaceInfoUtil.post(Nav("/venue?serial=1&tab=21"))
        val pager = ProgramRunner.waitFor("the tabs") {
            activity.findViewById<ViewPager>(R.id.detail_pager_sections)?.takeIf { it.adapter?.count == 2 }
        }
        assertEquals(listOf("Info", "Schedule"), ProgramRunner.visibleTexts(activity.findViewById<PagerSlidingTabStrip>(R.id.detail_tabs)!!))
        assertEquals(1, pager.currentItem)
        assertFalse("Opening Keynote" in ProgramRunner.visibleTexts(pager.getChildAt(0)))
    }

    companion object {
        private val SESSIONS = setOf("Opening Keynote", "Hands-on Workshop", "Closing Panel")
    }
}
