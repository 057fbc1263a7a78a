package com.pritelor.library.feature.sessionstatus

import android.widget.TextView
import com.pritelor.library.feature.schedule.ScheduleTest
import com.pritelor.screen.favorites.FavoritesAndNotesTest
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A session's status label (the sample's session_status table) in its schedule cell. */
@RunWith(RobolectricTestRunner::class)
class SessionStatusTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun theWorkshopsCellShowsItsStatusInItsColour() {
        val activity = ScheduleTest.openSchedule()
        val page = ScheduleTest.schedulePage(activity)
        page.scrollToPosition(2)
        val status = ProgramRunner.waitFor("the workshop's status") {
            FavoritesAndNotesTest.rowWithText(page, "Hands-on Workshop")
                ?.let { FavoritesAndNotesTest.textIn(it, "Few seats left") } as? TextView
        }
        assertEquals(0xFFC05000.toInt(), status.currentTextColor)
        // the other sessions have none
        assertEquals(listOf("Few seats left"), (0 until page.childCount).mapNotNull {
            page.getChildAt(it).findViewById<TextView>(R.id.tv_session_status)?.takeIf { it.isShown }?.text?.toString()
        })
    }
}
