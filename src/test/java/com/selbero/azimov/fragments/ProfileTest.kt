package com.selbero.azimov.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.selbero.azimov.R
import com.selbero.azimov.interfaces.Tag
import android.view.View
import android.view.ViewGroup
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.model.Database
import com.selbero.azimov.services.AttendeeApi
import eventserver.EventServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The profile screen of the drawer's "My profile" row, with its roles and tags tiles, as pat@example.com */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun profileShowsTheLoggedInAttendeeAndSavesAnEditThroughTheServer() {
        val activity = openProfile(logIn = true)
        ProgramRunner.viewWithText(activity, "Pat Profile")
        ProgramRunner.viewWithText(activity, "pat@example.com")

        ProgramRunner.clickText(activity, "Edit")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        editTexts(dialog.window!!.decorView).first().setText("Patricia")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        ProgramRunner.viewWithText(activity, "Patricia Profile")
        assertEquals("Patricia", EventServer.profileOf(104).getString("first_name"))
    }

    @Test
    fun theLogoutButtonAsksThenLogsOut() {
        ProgramRunner.start()
        Database.getDB().getSQLiteDatabase().execSQL("INSERT INTO settings_kv VALUES ('$LOGOUT_BUTTON', '1', NULL)")
        ProgramRunner.stop()
        try {
            val activity = openProfile(logIn = true)
            // the first dialog of DialogController, shown over the activity resumed before it was used
            ProgramRunner.clickText(activity, "Log out")
            (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ProgramRunner.waitFor("the logout") { (!AttendeeApi.getInstance().isLoggedIn).takeIf { it } }
        } finally {
            // the event database outlives the test
            Database.getDB().getSQLiteDatabase().execSQL("DELETE FROM settings_kv WHERE key = '$LOGOUT_BUTTON'")
        }
    }

    @Test
    fun notLoggedInTheProfileInvitesToLogInAndHasNoTiles() {
        val activity = openProfile(logIn = false)
        ProgramRunner.viewWithText(activity, "Log in to your account")
        assertTrue("Roles" !in ProgramRunner.screenTexts(activity))
    }

    @Test
    fun rolesTileListsTheLoggedInUsersRoles() {
        val activity = openProfile(logIn = true)
        ProgramRunner.clickText(activity, "Roles")
        ProgramRunner.viewWithText(activity, "Speaker")
        assertEquals(listOf("Speaker", "Staff"), ProgramRunner.screenTexts(activity).sorted())
    }

    @Test
    fun tagsPickedAreSavedAndShownAgain() {
        val activity = openProfile(logIn = true)
        ProgramRunner.clickText(activity, "Edit tags")
        val list = ProgramRunner.waitFor("the tags to pick") {
            activity.findViewById<ListView>(R.id.list_auto_complete)?.takeIf { it.adapter?.count == 4 }
        }
        val kotlin = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Tag).name == "Kotlin" }
        list.performItemClick(null, kotlin, list.adapter.getItemId(kotlin))
        assertEquals(listOf("Kotlin"), ProgramRunner.visibleTexts(activity.findViewById(R.id.layout_tags_holder)))

        generateSequence(viewWithText(activity.window.decorView, "SAVE")) { it.parent as? View }
            .first { it.hasOnClickListeners() }.performClick()
        ProgramRunner.waitFor("the profile screen again") {
            activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? MyProfile_Fragment
        }
        assertEquals("4", EventServer.profileOf(104).getString("tags"))

        ProgramRunner.clickText(activity, "Edit tags")
        ProgramRunner.waitFor("the saved tag") {
            activity.findViewById<ViewGroup>(R.id.layout_tags_holder)
                ?.let { ProgramRunner.visibleTexts(it) }?.takeIf { it == listOf("Kotlin") }
        }
    }

    private fun viewWithText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { viewWithText(view.getChildAt(it), text) }
        else -> null
    }

    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        const val LOGOUT_BUTTON = "CONFIG_show_my_profile_logout_button"
    }

    private fun openProfile(logIn: Boolean): NavActivity {
        val activity = LoginTest.start()
        if (logIn) {
            LoginTest.logInAs(activity, "pat@example.com", "profile-pass")
        }
        LoginTest.clickDrawerRow(activity, "My profile")
        ProgramRunner.waitFor("the profile screen") {
            activity.supportFragmentManager.fragments.firstOrNull { it is MyProfile_Fragment }
        }
        return activity
    }
}
