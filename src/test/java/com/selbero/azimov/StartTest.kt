package com.selbero.azimov

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.core.activity.NavActivity
import com.selbero.azimov.fragments.VenueList_Fragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The program starts: Controller, then the launcher (Loader), then the main activity with the sample event. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun startsOnTheDefaultNavigationItemWithTheEventsDrawer() {
        val activity = ProgramRunner.start()

        val screen = ProgramRunner.waitFor("the first screen") { activity.supportFragmentManager.fragments.firstOrNull() }
        assertTrue(screen is VenueList_Fragment)
        ProgramRunner.waitFor("the venues") {
            ProgramRunner.visibleTexts(screen.requireView()).takeIf { "Main Hall" in it }
        }
        assertEquals(listOf("Event", "Inbox", "Venues", "Feedback", "Log in", "Log out", "My profile", "Explore", "About", "Surveys"), drawerTexts(activity))
    }

    companion object {
        /** Opens the drawer and reads its rows */
        fun drawerTexts(activity: NavActivity): List<String> {
            activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
            val drawer = activity.findViewById<RecyclerView>(R.id.left_drawer)
            return ProgramRunner.waitFor("the drawer") {
                (0 until drawer.childCount).flatMap { ProgramRunner.visibleTexts(drawer.getChildAt(it)) }
                    .takeIf { it.isNotEmpty() }
            }
        }
    }
}
