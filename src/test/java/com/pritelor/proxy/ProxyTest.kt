package com.pritelor.proxy

import android.widget.EditText
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.pritelor.appdatabase.AppData
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.proxy.auth.ProxyAttendeeApi
import com.selbero.azimov.model.Database
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.StartTest
import com.selbero.azimov.fragments.WebView_Fragment
import com.selbero.azimov.model.Event
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.MeetingsApi
import com.selbero.azimov.services.Sync
import com.selbero.azimov.model.PrefsCache
import com.selbero.azimov.util.NavUtil
import com.selbero.azimov.util.ReplaceInfoUtil
import eventserver.ProxyServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The proxy (the stand-in server's /proxy/): its login, favourites sync, meetings, web surveys and contact requests. */
@RunWith(RobolectricTestRunner::class)
class ProxyTest {

    @After
    fun stop() {
        // the event database outlives the test
        Database.getDB().getSQLiteDatabase().execSQL("DELETE FROM settings_kv WHERE key IN ($PROXY_KEYS)")
        PrefsCache.getInstance().clearPrefsCache()
        ProgramRunner.stop()
    }

    @Test
    fun aProxyLoginSyncsTheFavouritesThroughTheProxy() {
        val activity = startWithProxy()
        ProgramRunner.clickText(activity, "Main Hall")
        ProgramRunner.clickText(activity, "Opening Keynote")
        ProgramRunner.clickText(activity, "ADD TO MY FAVORITES")

        LoginTest.logInAs(activity, "lee@example.com", "proxy-pass")
        assertTrue(AttendeeApi.getInstance() is ProxyAttendeeApi)
        assertEquals("proxy-120", Sync.get("external_user_id", ""))
        val keynote = ProgramRunner.waitFor("the favourite on the proxy") { ProxyServer.favorites[120L]?.optJSONObject("e/1") }
        assertEquals(listOf("1", "e"), listOf(keynote.getString("value"), keynote.getString("subtype")))
        assertTrue(ProxyServer.calls.containsAll(listOf("auth/login", "favorites/sync")))
        // the proxy's favourite of the account (the closing panel) comes back into the app
        ProgramRunner.waitFor("the proxy's favourite") { Event(3).isFavorite.takeIf { it } }
    }

    @Test
    fun theMeetingsComeThroughTheProxyAfterTheLogin() {
        val activity = startWithProxy()
        LoginTest.logInAs(activity, "lee@example.com", "proxy-pass")
        val meetings = ProgramRunner.waitFor("the meetings") {
            Product.getInstance().getAppComponent(MeetingsApi::class.java).meetingList.takeIf { it.isNotEmpty() }
        }
        assertEquals(listOf("Partner meeting", "Press briefing"), meetings.map { it.name })
        assertEquals("Plans for next year\n\nStatus\nAccepted\n\nOrganizer\nAda Lovelace, CEO - Analytical Engines Ltd" +
            "\n\nParticipants\nLee Proxy - Acme", meetings[0].description)
        assertTrue("meetings" in ProxyServer.calls)
    }

    @Test
    fun aProxyCallWithoutAClusterGroupReadsItAgainFromTheClusterGuide() {
        val activity = startWithProxy()
        val appInfo = Product.getInstance().getAppComponent(AppInfoProvider::class.java)
        // no events stored and no cluster group: the proxy's header interceptor fetches the cluster guide
        Product.getInstance().getAppComponent(AppData::class.java).eventStore.replaceEvents("azimov", emptyList())
        appInfo.setClusterGroup("")
        try {
            LoginTest.logInAs(activity, "lee@example.com", "proxy-pass")
            assertEquals("proxy-120", Sync.get("external_user_id", ""))
            assertEquals("sample", appInfo.getAppInfo().clusterGroup)
        } finally {
            appInfo.setClusterGroup(null)
        }
    }

    @Test
    fun aWrongProxyPasswordIsRefused() {
        val activity = startWithProxy()
        val dialog = LoginTest.openLogin(activity)
        dialog.findViewById<android.view.View>(R.id.sign_in_button).performClick()
        LoginTest.logIn(dialog, "lee@example.com", "wrong-pass")
        ProgramRunner.settle(2000)
        assertFalse(AttendeeApi.getInstance().isLoggedIn)
        assertFalse(Sync.contains("external_user_id"))
    }

    @Test
    fun theWebSurveysListOpensASurveyInTheWebView() {
        val activity = startWithProxy()
        LoginTest.logInAs(activity, "lee@example.com", "proxy-pass")
        LoginTest.clickDrawerRow(activity, "Web surveys")
        ProgramRunner.waitFor("the pending surveys") { ProgramRunner.screenTexts(activity).takeIf { "Workshop interests" in it } }
        // the first tab lists the pending surveys, the second the completed one
        val lists = listViews(activity.findViewById(R.id.view_pager))
        assertEquals(listOf(listOf("Before the event", "Workshop interests"), listOf("Registration check")),
            lists.map { ProgramRunner.visibleTexts(it) })

        lists[0].performItemClick(lists[0].getChildAt(0), 0, 0)
        val web = ProgramRunner.waitFor("the web view") {
            activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? WebView_Fragment
        }
        assertEquals("https://localhost:8080/websurvey/w1", NavUtil.getNavFromArgs(web.arguments).targetUrl)
        // the drawer's row counts the pending surveys
        ProgramRunner.waitFor("the pending count") {
            StartTest.drawerTexts(activity).let { it.getOrNull(it.indexOf("Web surveys") + 1) }.takeIf { it == "2" }
        }
    }

    @Test
    fun theWebSurveysInviteALoggedOutUserToLogIn() {
        val activity = startWithProxy()
        LoginTest.clickDrawerRow(activity, "Web surveys")
        ProgramRunner.viewWithText(activity, "Log in to see your surveys")
    }

    @Test
    fun aContactRequestIsSentFromTheExhibitorsDetails() {
        val activity = startWithProxy()
        LoginTest.logInAs(activity, "lee@example.com", "proxy-pass")
        ReplaceInfoUtil.post(Nav("/venue?serial=3"))
        val reason = ProgramRunner.waitFor("the contact me section") {
            activity.findViewById<EditText>(R.id.et_contact_me_reason)
        }
        reason.setText("Your tents for our summer party")
        ProgramRunner.clickText(activity, "Contact me")
        ProgramRunner.viewWithText(activity, "Your request was sent. Status: requested")
        val request = ProxyServer.contactRequests[120L]!!.getJSONObject(0)
        assertEquals(listOf("3", "vx", "Your tents for our summer party"),
            listOf(request.getString("object_id"), request.getString("subtype"), request.getString("message")))
    }

    @Test
    fun aContactRequestWithoutAProxyLoginIsRefused() {
        val activity = startWithProxy()
        ReplaceInfoUtil.post(Nav("/venue?serial=3"))
        ProgramRunner.waitFor("the contact me section") { activity.findViewById<EditText>(R.id.et_contact_me_reason) }
            .setText("Call me")
        ProgramRunner.clickText(activity, "Contact me")
        ProgramRunner.viewWithText(activity, "Your request could not be sent. Please try again later.")
        assertTrue(ProxyServer.contactRequests.values.none { it.toString().contains("Call me") })
    }

    private fun listViews(view: android.view.View): List<android.widget.ListView> = when (view) {
        is android.widget.ListView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { listViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        private const val PROXY_KEYS = "'auth_source', 'CONFIG_proxy_use_favorites_endpoint', 'CONFIG_proxy_use_meetings_endpoint'"

        /** Starts, turns the proxy's login, favourites and meetings on in the event's settings, starts again */
        fun startWithProxy(): NavActivity {
            ProgramRunner.start()
            Database.getDB().getSQLiteDatabase().execSQL("INSERT INTO settings_kv VALUES ('auth_source', 'proxy', NULL), " +
                "('CONFIG_proxy_use_favorites_endpoint', '1', NULL), ('CONFIG_proxy_use_meetings_endpoint', '1', NULL)")
            PrefsCache.getInstance().clearPrefsCache()
            ProgramRunner.stop()
            return LoginTest.start()
        }
    }
}
