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
        assertEquals(listOf("Event", "Inbox", "Venues", "Feedback", "Log in", "Log out", "My profile", "Explore", "About", "Notifications", "Surveys", "Discover", "Web surveys", "Today", "Schedule", "Sessions", "Search", "My favourites", "Attendees", "Social"), drawerTexts(activity))
    }

    companion object {
        /** Opens the drawer and reads its rows */
        fun drawerTexts(activity: NavActivity): List<String> {
            activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
            val drawer = activity.findViewById<RecyclerView>(R.id.left_drawer)
            ProgramRunner.waitFor("the drawer") { drawer.childCount.takeIf { it > 0 } }
            // the rows below the drawer's end come into view as it scrolls down
            val texts = LinkedHashSet<String>()
            do {
                val count = texts.size
                (0 until drawer.childCount).forEach { texts.addAll(ProgramRunner.visibleTexts(drawer.getChildAt(it))) }
                drawer.scrollBy(0, drawer.height / 2)
                ProgramRunner.settle(100)
            } while (texts.size > count)
            drawer.scrollToPosition(0)
            return texts.toList()
        }
    }
}
