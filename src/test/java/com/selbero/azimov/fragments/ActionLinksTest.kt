package com.selbero.azimov.fragments

import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The Explore screen: the sample event's action links, in their sections, for the phone. */
@RunWith(RobolectricTestRunner::class)
class ActionLinksTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun listsTheLinksBySectionAndALinkOpensItsScreen() {
        val activity = ProgramRunner.start()
        ReplaceInfoUtil.post(Nav("/action_links"))
        val texts = ProgramRunner.waitFor("the links") {
            ProgramRunner.screenTexts(activity).takeIf { "Live stream" in it }
        }
        // the tablet's floor plan is not on the phone
        assertEquals(listOf("Explore the event", "Venues", "Rooms and halls", "Session feedback", "Help", "Event website",
            "Live stream", "Starts with the keynote"), texts)

        ProgramRunner.clickText(activity, "Venues")
        ProgramRunner.waitFor("the venues") { ProgramRunner.screenTexts(activity).takeIf { "Main Hall" in it } }
        assertEquals("Venues", activity.title)
    }

    @Test
    fun aDisabledLinkSaysSoAndOpensNothing() {
        val activity = ProgramRunner.start()
        ReplaceInfoUtil.post(Nav("/action_links"))
        ProgramRunner.clickText(activity, "Live stream")
        ProgramRunner.settle(500)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(listOf("Links disabled", "Links are disabled."), ProgramRunner.visibleTexts(dialog.window!!.decorView).take(2))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_frame) is ActionLinks_Fragment)
    }
}
