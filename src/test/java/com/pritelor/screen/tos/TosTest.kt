package com.pritelor.screen.tos

import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.view.GravityCompat
import com.pritelor.core.activity.NavActivity
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.fragments.VenueList_Fragment
import com.selbero.azimov.model.Database
import com.selbero.azimov.model.PrefsCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The terms of use of an event that turns them on: shown at the start until accepted. */
@RunWith(RobolectricTestRunner::class)
class TosTest {

    @After
    fun stop() {
        // the event database outlives the test
        Database.getDB().getSQLiteDatabase().execSQL("DELETE FROM settings_kv WHERE key = 'CONFIG_terms_of_service_enabled'")
        ProgramRunner.stop()
    }

    @Test
    fun acceptingTheTermsHidesThemOnTheNextStart() {
        val activity = startWithTermsEnabled()
        assertEquals("Terms of use", activity.title)
        ProgramRunner.clickText(activity, "Accept")
        ProgramRunner.waitFor("the venues") { ProgramRunner.screenTexts(activity).takeIf { "Main Hall" in it } }
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED,
            activity.findViewById<DrawerLayout>(R.id.drawer_layout).getDrawerLockMode(GravityCompat.START))

        ProgramRunner.stop()
        val next = ProgramRunner.start()
        assertTrue(ProgramRunner.waitFor("the first screen") { content(next) } is VenueList_Fragment)
    }

    @Test
    fun decliningKeepsTheTermsAndTheDrawerClosed() {
        val activity = startWithTermsEnabled()
        ProgramRunner.clickText(activity, "Decline")
        ProgramRunner.settle(300)
        assertTrue("You need to accept the terms of use to use the app." in
                ProgramRunner.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView))
        assertTrue(content(activity) is TosFragment)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
            activity.findViewById<DrawerLayout>(R.id.drawer_layout).getDrawerLockMode(GravityCompat.START))
    }

    /** Starts, turns the terms on in the event's settings (a new event database clears the settings cache), starts again */
    private fun startWithTermsEnabled(): NavActivity {
        ProgramRunner.start()
        Database.getDB().getSQLiteDatabase().execSQL("INSERT INTO settings_kv VALUES ('CONFIG_terms_of_service_enabled', '1', NULL)")
        PrefsCache.getInstance().clearPrefsCache()
        ProgramRunner.stop()
        val activity = ProgramRunner.start()
        ProgramRunner.waitFor("the terms") { content(activity) as? TosFragment }
        return activity
    }

    private fun content(activity: NavActivity) = activity.supportFragmentManager.findFragmentById(R.id.content_frame)
}
