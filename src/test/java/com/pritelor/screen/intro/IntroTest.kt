package com.pritelor.screen.intro

import android.Manifest
import android.view.View
import android.widget.TextView
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.StartTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The intro pages of the sample event (its `intro` table) between the launcher and the main activity */
@RunWith(RobolectricTestRunner::class)
class IntroTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun theIntroPagesShowAtTheFirstStartAndNotAtTheNext() {
        val pages = mutableListOf<String>()
        val activity = ProgramRunner.start { intro ->
            // the welcome page's action goes on; each permission page is put off with "Not now"
            pages += goThrough(intro)
            assertTrue(intro.isFinishing)
        }
        assertEquals(listOf("Welcome to the Sample Event / Get started", "Stay in the loop / Not now",
            "Find your way / Not now", "Beacons nearby / Not now"), pages)
        assertTrue("Venues" in StartTest.drawerTexts(activity))

        ProgramRunner.stop()
        ProgramRunner.start { throw AssertionError("The intro shows again") }
    }

    @Test
    fun aPageWhosePermissionTheAppHasIsLeftOut() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        val pages = mutableListOf<String>()
        ProgramRunner.start { pages += goThrough(it) }
        assertEquals(listOf("Welcome to the Sample Event / Get started", "Beacons nearby / Not now"), pages)
    }

    /** Each page's title and the text of the button that leaves it, which is clicked */
    private fun goThrough(intro: LoaderIntroActivity): List<String> {
        val pages = mutableListOf<String>()
        while (!intro.isFinishing) {
            val page = ProgramRunner.waitFor("the next intro page") {
                intro.supportFragmentManager.fragments.filterIsInstance<IntroFragment>().firstOrNull { it.isResumed }?.view
                    ?.takeIf { text(it, R.id.tv_intro_title) !in pages.map { p -> p.substringBefore(" / ") } }
            }
            val notNow = intro.findViewById<TextView>(R.id.tv_negative_action)
            val button = if (notNow.isShown) notNow else page.findViewById<View>(R.id.btn_intro_action)
            pages += text(page, R.id.tv_intro_title) + " / " + (button as TextView).text
            button.performClick()
            ProgramRunner.settle(200)
        }
        return pages
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
}
