package com.pritelor.auth

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.pritelor.core.activity.NavActivity
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.StartTest
import com.pritelor.auth.debug.AuthDebugFragment
import com.selbero.azimov.model.PrefsGlobal
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.Sync
import eventserver.EventServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.util.concurrent.atomic.AtomicReference

/** Login through the dialog of the drawer's "Log in" row against the stand-in event server, and logout. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun passwordLoginStoresTheSessionAndShowsTheStaffRowUntilLogout() {
        val activity = start()
        val dialog = openLogin(activity)
        dialog.findViewById<View>(R.id.sign_in_button).performClick()
        logIn(dialog, "sam@example.com", "staff-pass")

        // the staff section comes into view as the drawer scrolls down
        ProgramRunner.waitFor("the staff row") {
            StartTest.drawerTexts(activity).takeIf { "Staff only" in it }
                ?: null.also { activity.findViewById<RecyclerView>(R.id.left_drawer)!!.scrollBy(0, 200) }
        }
        assertEquals(101L, Sync.get("Sync_user_id", -1L))
        assertTrue((Sync.get("Sync_refresh_token", "") as String).isNotEmpty())
        assertTrue(Sync.get("Sync_token_expires", 0L) as Long > System.currentTimeMillis())

        clickDrawerRow(activity, "Log out")
        ProgramRunner.waitFor("the staff row to go") { StartTest.drawerTexts(activity).takeIf { "Staff only" !in it } }
        assertFalse(Sync.contains("Sync_token"))
    }

    @Test
    fun wrongPasswordAndEmptyFieldsAreRefused() {
        val activity = start()
        val dialog = openLogin(activity)
        dialog.findViewById<View>(R.id.sign_in_button).performClick()

        // the dialog's own check: a cleared password field is an error and the Login button stays off
        type(dialog, R.id.username, "sam@example.com")
        type(dialog, R.id.password, "x")
        type(dialog, R.id.password, "")
        ProgramRunner.waitFor("the empty password error") {
            dialog.findViewById<TextInputLayout>(R.id.til_password).error?.toString()
        }.let { assertEquals("Enter your password", it) }
        assertFalse(dialog.findViewById<View>(R.id.login_button).isEnabled)

        logIn(dialog, "sam@example.com", "wrong-pass")
        ProgramRunner.waitFor("the failure message") {
            ShadowToast.getTextOfLatestToast()?.takeIf { it == "Incorrect username or password" }
        }
        assertFalse(Sync.contains("Sync_token"))
        assertEquals(listOf("Event", "Inbox", "Venues", "Feedback", "Log in", "Log out", "My profile", "Explore", "About", "Notifications", "Surveys", "Discover", "Web surveys", "Today", "Schedule", "Sessions", "Search", "My favourites", "Attendees", "Social"), StartTest.drawerTexts(activity))
    }

    @Test
    fun magicLinkIsSentThenResentThroughTheRecaptchaPage() {
        val activity = start()
        val dialog = openLogin(activity)
        type(dialog, R.id.passwordless_username, "alex@example.com")
        click(dialog, R.id.request_magic_link_button)
        ProgramRunner.waitFor("the sent state") {
            dialog.findViewById<android.widget.TextView>(R.id.user_email_address).takeIf { it.isShown }
        }.let { assertEquals("alex@example.com", it.text.toString()) }
        assertEquals("sample", EventServer.sentMagicLinks.last().getString("event_code"))

        // a second request is throttled: the dialog shows the recaptcha page, whose link sends it again
        val sent = EventServer.sentMagicLinks.size
        click(dialog, R.id.did_not_receive_button)
        val webView = dialog.findViewById<WebView>(R.id.webview_recaptcha)
        val page = ProgramRunner.waitFor("the recaptcha page") { shadowOf(webView).lastLoadedUrl }
        val link = Regex("href=\"([^\"]+)\"").find(URL(page).readText())!!.groupValues[1]
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, URL(URL(page), link).toString())
        ProgramRunner.waitFor("the resent link") { EventServer.sentMagicLinks.size.takeIf { it == sent + 1 } }
        assertEquals("alex@example.com", EventServer.sentMagicLinks.last().getString("email"))
    }

    @Test
    fun authDebugToolsExpireAndInvalidateTokensAndARejectedTokenIsRenewed() {
        val activity = start()
        PrefsGlobal.getInstance().put("com.pritelor.core.model.DebugSettings.debugMode", true)
        val dialog = openLogin(activity)
        dialog.findViewById<View>(R.id.sign_in_button).performClick()
        logIn(dialog, "sam@example.com", "staff-pass")
        clickDrawerRow(activity, "Auth Debug Tools")
        val tools = ProgramRunner.waitFor("the auth debug tools") {
            activity.supportFragmentManager.fragments.firstOrNull { it is AuthDebugFragment }?.view
        }
        assertFalse(tools.findViewById<View>(R.id.btn_oauth_debug_header).isShown)

        tools.findViewById<View>(R.id.btn_eb_auth_debug_expire_access_token_now).performClick()
        assertEquals("Access token expired", ShadowToast.getTextOfLatestToast())
        Thread.sleep(5)
        assertTrue(AttendeeApi.getInstance().needsRefresh())

        // a token that the server rejects is renewed and the call sent again
        tools.findViewById<View>(R.id.btn_eb_auth_debug_invalid_access_token).performClick()
        assertEquals("INVALID", Sync.get("Sync_token", ""))
        assertTrue(updateProfile("Harbour Events"))
        assertTrue(Sync.get("Sync_token", "") != "INVALID")

        // without a valid refresh token the call fails
        tools.findViewById<View>(R.id.btn_eb_auth_debug_invalid_refresh_token).performClick()
        tools.findViewById<View>(R.id.btn_eb_auth_debug_invalid_access_token).performClick()
        assertFalse(updateProfile("Dock Events"))
    }

    @Test
    fun anExpiredTokenIsRenewedBeforeTheNextCall() {
        start()
        val loggedIn = AtomicReference<Boolean>()
        AttendeeApi.getInstance().authenticate("kim@example.com", "short-pass").subscribe { loggedIn.set(it) }
        assertTrue(ProgramRunner.waitFor("the login") { loggedIn.get() })
        val first = Sync.get("Sync_token", "")

        Thread.sleep(1500) // the account's sessions last a second
        assertTrue(updateProfile("Harbour Events"))
        assertTrue(Sync.get("Sync_token", "") != first)
        assertTrue(Sync.get("Sync_token_expires", 0L) as Long > System.currentTimeMillis())
    }

    /** Saves the attendee's company through the profile call, as the profile screen does */
    private fun updateProfile(company: String): Boolean {
        val result = AtomicReference<Boolean>()
        AttendeeApi.getInstance().updateAttendeeProfile(mapOf("company" to company), null) { result.set(it ?: false) }
        return ProgramRunner.waitFor("the profile update") { result.get() }
    }

    companion object {
        fun start(): NavActivity = ProgramRunner.start()

        /** Opens the login dialog from the drawer */
        fun openLogin(activity: NavActivity): View {
            clickDrawerRow(activity, "Log in")
            return ProgramRunner.waitFor("the login dialog") {
                activity.supportFragmentManager.findFragmentByTag("login")?.view
            }
        }

        /** Logs in through the drawer's "Log in" row with a user name and password */
        fun logInAs(activity: NavActivity, username: String, password: String) {
            val dialog = openLogin(activity)
            dialog.findViewById<View>(R.id.sign_in_button).performClick()
            logIn(dialog, username, password)
            ProgramRunner.waitFor("the login") { AttendeeApi.getInstance().isLoggedIn.takeIf { it } }
        }

        /** Logs in with the user name and password screen of the dialog */
        fun logIn(dialog: View, username: String, password: String) {
            type(dialog, R.id.username, username)
            type(dialog, R.id.password, password)
            click(dialog, R.id.login_button)
        }

        fun type(dialog: View, id: Int, text: String) {
            dialog.findViewById<EditText>(id).setText(text)
        }

        /** Clicks the button once the dialog's checks of the typed input have enabled it */
        fun click(dialog: View, id: Int) {
            ProgramRunner.waitFor("the button to be enabled") { dialog.findViewById<View>(id).takeIf { it.isEnabled } }
                .performClick()
        }

        fun clickDrawerRow(activity: NavActivity, title: String) {
            activity.findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(GravityCompat.START, false)
            val drawer = activity.findViewById<RecyclerView>(R.id.left_drawer)!!
            drawer.scrollToPosition(0)
            ProgramRunner.waitFor("the row $title") {
                (0 until drawer.childCount).map { drawer.getChildAt(it) }
                    .firstOrNull { title in ProgramRunner.visibleTexts(it) }
                    // a row below the drawer's end comes into view as the drawer scrolls down
                    ?: null.also { drawer.scrollBy(0, drawer.height / 2) }
            }.performClick()
        }
    }
}
