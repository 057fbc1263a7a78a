package com.selbero.azimov.fragments

import android.webkit.WebView
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.InAppBrowserURLSpan
import com.selbero.azimov.util.ReplaceInfoUtil
import com.selbero.azimov.util.Util
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web view: a web link's page as a screen, html content, an embedded link's page in a dialog. */
@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun aWebLinkOpensItsPageOnTheWebScreen() {
        val activity = ProgramRunner.start()
        ReplaceInfoUtil.post(Nav("/action_links"))
        ProgramRunner.clickText(activity, "Event website")
        val web = ProgramRunner.waitFor("the web screen") {
            activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? WebView_Fragment
        }
        assertEquals("https://localhost:8080/event", shadowOf(webView(web)).lastLoadedUrl)
        assertEquals("Event website", activity.title)
    }

    @Test
    fun htmlShowsOnTheScreenAndAnEmbeddedLinkInADialog() {
        val activity = ProgramRunner.start()
        Util.OpenWebSite.withHtml(activity, "<p>Doors open at nine</p>").setTitle("Notice").open()
        val screen = ProgramRunner.waitFor("the html screen") {
            activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? WebView_Fragment
        }
        assertEquals("<p>Doors open at nine</p>", shadowOf(webView(screen)).lastLoadDataWithBaseURL.data)
        assertEquals("Notice", activity.title)

        InAppBrowserURLSpan("https://localhost:8080/map", true, activity).onClick(screen.requireView())
        val dialog = ProgramRunner.waitFor("the dialog") {
            activity.supportFragmentManager.findFragmentByTag("dialog") as? WebView_Fragment
        }
        assertTrue(dialog.isDialog)
        assertEquals("https://localhost:8080/map", shadowOf(webView(dialog)).lastLoadedUrl)
        assertEquals(screen, activity.supportFragmentManager.findFragmentById(R.id.content_frame))
    }

    private fun webView(fragment: WebView_Fragment) = fragment.requireView().findViewById<WebView>(R.id.wv_web_view)
}
