package com.pritelor.registration

import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.pritelor.library.feature.schedule.ScheduleTest
import com.pritelor.library.feature.schedule.view.model.TemporalItemViewModel
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleAdapter
import com.pritelor.registration.action.RegistrationActionState
import com.pritelor.registration.action.RegistrationActionType
import com.pritelor.registration.action.data.RegistrationActionModel
import com.pritelor.proxy.ProxyTest
import com.pritelor.screen.favorites.FavoritesAndNotesTest.Companion.rowWithText
import com.pritelor.screen.favorites.FavoritesAndNotesTest.Companion.tap
import com.pritelor.screen.favorites.FavoritesAndNotesTest.Companion.textIn
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.model.Database
import com.selbero.azimov.model.PrefsCache
import com.selbero.azimov.model.userData.UserData
import eventserver.ProxyServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Session registration from the schedule's cells, signed in through the proxy (lee, user 120), whose stand-in keeps
 * each session's seats: the Closing Panel (3) has room, the Design Sprint (4) one seat, taken
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    @After
    fun stop() {
        // the event database outlives the test
        Database.getDB().getSQLiteDatabase().execSQL("DELETE FROM settings_kv WHERE key IN ('auth_source', " +
            "'CONFIG_proxy_use_favorites_endpoint', 'CONFIG_proxy_use_meetings_endpoint')")
        Database.getDB().getSQLiteDatabase().execSQL(DESIGN_SPRINT_AT.format("2026-05-05 09:30:00", "2026-05-05 11:00:00"))
        PrefsCache.getInstance().clearPrefsCache()
        ProgramRunner.stop()
    }

    @Test
    fun registeringFromTheButtonStoresTheRegistrationAndUnregisteringClearsIt() {
        val activity = openSchedule()
        press(activity, "Closing Panel", "Register")
        assertEquals("You are registered for this session.", answer())
        ProgramRunner.waitFor("the Unregister button") { button(activity, "Closing Panel", "Unregister") }
        assertEquals("Registered", stored("3"))
        assertTrue(120L in ProxyServer.registered["3"]!!)

        press(activity, "Closing Panel", "Unregister")
        assertEquals("Cancel your registration for this session?", answer())
        assertEquals("You are no longer registered for this session.", answer())
        ProgramRunner.waitFor("the Register button") { button(activity, "Closing Panel", "Register") }
        assertEquals("NotRegistered", stored("3"))
        assertTrue(120L !in ProxyServer.registered["3"]!!)
    }

    @Test
    fun aFullSessionPutsTheUserOnItsWaitlist() {
        val activity = openSchedule()
        press(activity, "Design Sprint", "Register")
        assertEquals("The session is full: you are on its waitlist.", answer())
        ProgramRunner.waitFor("the waitlisted button") { button(activity, "Design Sprint", "On the waitlist") }
        assertEquals("WaitListed", stored("4"))
        assertEquals(listOf(120L), ProxyServer.waitlisted["4"])
    }

    @Test
    fun aConflictingSessionIsRefusedWithTheConflictMessage() {
        val activity = openSchedule()
        // the Design Sprint moves to overlap the Closing Panel (put back after the test)
        Database.getDB().getSQLiteDatabase().execSQL(DESIGN_SPRINT_AT.format("2026-05-04 16:30:00", "2026-05-04 17:30:00"))
        press(activity, "Closing Panel", "Register")
        assertEquals("You are registered for this session.", answer())
        ProgramRunner.waitFor("the Unregister button") { button(activity, "Closing Panel", "Unregister") }

        press(activity, "Design Sprint", "Register")
        assertEquals("This session conflicts with one of your registrations.", answer())
        assertEquals(null, stored("4"))
    }

    /** Starts with the proxy's login, logs lee in, then opens the schedule */
    private fun openSchedule(): NavActivity {
        val activity = ProxyTest.startWithProxy()
        LoginTest.logInAs(activity, "lee@example.com", "proxy-pass")
        LoginTest.clickDrawerRow(activity, "Schedule")
        ProgramRunner.waitFor("the schedule's sessions") { ScheduleTest.rows(activity).takeIf { it.isNotEmpty() } }
        return activity
    }

    private fun page(activity: NavActivity): RecyclerView = ScheduleTest.schedulePage(activity)

    /** The session cell's button, once its registration action is idle (a message confirmed goes back to the action) */
    private fun button(activity: NavActivity, session: String, label: String): View? {
        val item = (page(activity).adapter as ScheduleAdapter).items.firstOrNull { (it as? TemporalItemViewModel)?.title == session }
        val action = (item as TemporalItemViewModel?)?.actions?.get(RegistrationActionType) as RegistrationActionModel?
        return rowWithText(page(activity), session)?.takeIf { action?.state == RegistrationActionState.Toggle }?.let { textIn(it, label) }
    }

    /** Taps the button of the session's cell, scrolled into view */
    private fun press(activity: NavActivity, session: String, label: String) {
        page(activity).scrollToPosition(ScheduleTest.rows(activity).indexOf(session))
        tap(ProgramRunner.waitFor("$session's $label button") { button(activity, session, label) })
    }

    /** The message of the next alert, which is then confirmed */
    private fun answer(): String {
        val dialog = ProgramRunner.waitFor("an alert") {
            (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it.isShowing }
        }
        val message = shadowOf(dialog).message.toString()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ProgramRunner.settle(100)
        return message
    }

    /** The status stored in the user DB's registration table, null when none is */
    private fun stored(id: String): String? =
        UserData.getInstance().getdb().rawQuery("SELECT status FROM registration WHERE id = ?", arrayOf(id)).use {
            if (it.moveToFirst()) it.getString(0) else null
        }

    private companion object {
        const val DESIGN_SPRINT_AT = "UPDATE event SET time_start = '%s', time_stop = '%s' WHERE serial = 4"
    }
}
