package com.selbero.azimov.fragments

import android.app.AlertDialog
import android.widget.RadioButton
import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.pritelor.core.model.Product
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.Sync
import com.selbero.azimov.view.SettingsItemHybridView
import com.selbero.azimov.view.SettingsItemView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** The settings screen of the drawer's role-only row: its sections from the event's settings, switches, logout */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun sectionsFollowTheEventSettingsAndSwitchesStoreTheChoice() {
        val activity = openSettings()
        assertEquals(
            listOf("Analytics", "Share usage data", "Share my user ID", "Legal",
                "Using this guide means accepting the event's terms of use.", "Event mode", "In person", "At home", "Log out"),
            ProgramRunner.screenTexts(activity)
        )
        val analytics = Product.getInstance().getAppComponent(AnalyticsComponent::class.java).analyticsUseCase
        assertTrue(analytics.isEnabled())

        ProgramRunner.clickText(activity, "Share usage data")
        assertFalse(analytics.isEnabled())
        // the user ID can only be shared while usage data is
        assertFalse(row(activity, "Share my user ID").isEnabled)

        ProgramRunner.clickText(activity, "At home")
        assertEquals(true, Sync.get("pref_hybrid_at_home", false))
        assertTrue(radio(activity, "At home").isChecked)
        assertFalse(radio(activity, "In person").isChecked)
    }

    @Test
    fun logoutAsksThenLogsOutAndLeavesTheScreen() {
        val activity = openSettings()
        ProgramRunner.clickText(activity, "Log out")
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(AttendeeApi.getInstance().isLoggedIn)

        ProgramRunner.clickText(activity, "Log out")
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ProgramRunner.waitFor("the logout") { (!AttendeeApi.getInstance().isLoggedIn).takeIf { it } }
        ProgramRunner.waitFor("the previous screen") { (activity.supportFragmentManager.findFragmentById(R.id.content_frame) !is Settings_Fragment).takeIf { it } }
    }

    private fun openSettings() = LoginTest.start().also { activity ->
        LoginTest.logInAs(activity, "sam@example.com", "staff-pass")
        LoginTest.clickDrawerRow(activity, "Staff only")
        ProgramRunner.viewWithText(activity, "Share usage data")
    }

    private fun row(activity: NavActivity, text: String) =
        generateSequence(ProgramRunner.viewWithText(activity, text)) { it.parent as? android.view.View }.first { it is SettingsItemView }

    private fun radio(activity: NavActivity, text: String) =
        generateSequence(ProgramRunner.viewWithText(activity, text)) { it.parent as? android.view.View }
            .first { it is SettingsItemHybridView }.findViewById<RadioButton>(R.id.radio_button_setting)
}
