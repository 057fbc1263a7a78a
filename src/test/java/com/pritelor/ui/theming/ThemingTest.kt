package com.pritelor.ui.theming

import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.pritelor.auth.LoginTest
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import eventserver.EventServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The login dialog's theme, fetched from the theming service and cached by its version */
@RunWith(RobolectricTestRunner::class)
class ThemingTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun theServersThemeIsAppliedAndANotModifiedAnswerKeepsTheCachedOne() {
        val activity = LoginTest.start()
        waitForHint(LoginTest.openLogin(activity).findViewById(R.id.til_passwordless_username))

        (activity.supportFragmentManager.findFragmentByTag("login") as DialogFragment).dismissNow()
        val notModified = EventServer.themesNotModified
        val field = LoginTest.openLogin(activity).findViewById<TextInputLayout>(R.id.til_passwordless_username)
        ProgramRunner.waitFor("the server's 304") { (EventServer.themesNotModified > notModified).takeIf { it } }
        ProgramRunner.settle()
        assertEquals("Your work email", field.hint.toString())
    }

    private fun waitForHint(field: TextInputLayout) =
        ProgramRunner.waitFor("the server's theme") { field.hint?.toString()?.takeIf { it == "Your work email" } }
}
