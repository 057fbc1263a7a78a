package com.selbero.azimov.fragments

import android.content.Intent
import android.webkit.WebView
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.Settings
import com.selbero.azimov.model.Database
import com.selbero.azimov.model.PrefsCache
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The About screen: the sections of the event's CONFIG_about_sections, feedback by email, the terms of use. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {

    @After
    fun stop() {
        // the event database outlives the test
        Database.getDB().getSQLiteDatabase().execSQL(
            "DELETE FROM settings_kv WHERE key IN ('ANDROID_CONFIG_about_sections', 'CONFIG_about_display_app_settings')")
        ProgramRunner.stop()
    }

    @Test
    fun listsTheEventsSectionsAndOpensTheTermsOfUse() {
        val activity = ProgramRunner.start()
        ReplaceInfoUtil.post(Nav("/about"))
        val texts = ProgramRunner.waitFor("the about sections") {
            ProgramRunner.screenTexts(activity).takeIf { "Event website" in it }
        }
        assertEquals(listOf("Send feedback", "Tell a friend", "View terms of use", "Event website"), texts.take(4))

        ProgramRunner.clickText(activity, "View terms of use")
        val web = ProgramRunner.waitFor("the terms in the web view") {
            activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? WebView_Fragment
        }
        assertEquals("https://localhost:8080/terms",
            shadowOf(web.requireView().findViewById<WebView>(R.id.wv_web_view)).lastLoadedUrl)
    }

    @Test
    fun tellAFriendSharesTheEventOfTheClusterGuide() {
        val activity = ProgramRunner.start()
        ProgramRunner.waitFor("the running event") { Product.getInstance().getAppComponent(AppInfoProvider::class.java).getAppInfo().event }
        ReplaceInfoUtil.post(Nav("/about"))
        ProgramRunner.clickText(activity, "Tell a friend")
        val chooser = ProgramRunner.waitFor("the share sheet") {
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("Join me at Sample Event", share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Join me at Sample Event! Get the app"))
    }

    @Test
    fun anActionOfTheLinkSendsTheFeedbackEmailWithTheAppInfo() {
        ProgramRunner.start()
        ReplaceInfoUtil.post(Nav("/about?action=send_feedback"))
        val chooser = ProgramRunner.waitFor("the feedback email") {
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        val email = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf("feedback@example.com"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Feedback on " + Settings.getString("app_name"), email.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = email.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.startsWith("Hello,") && "Event code: sample" in body)
    }

    @Test
    fun sectionsOfNoKnownTypeGiveTheDefaultActionList() {
        val activity = ProgramRunner.start()
        Database.getDB().getSQLiteDatabase().apply {
            execSQL("INSERT INTO settings_kv VALUES ('ANDROID_CONFIG_about_sections', '[{\"type\":\"unknown\"}]', NULL)")
            execSQL("INSERT INTO settings_kv VALUES ('CONFIG_about_display_app_settings', '0', NULL)")
        }
        PrefsCache.getInstance().clearPrefsCache()
        ReplaceInfoUtil.post(Nav("/about"))
        val texts = ProgramRunner.waitFor("the default sections") {
            ProgramRunner.screenTexts(activity).takeIf { "Powered by Selbero" in it }
        }
        assertEquals(listOf("Rate this app", "Tell a friend", "Send feedback", "Powered by Selbero"), texts.take(4))
    }
}
