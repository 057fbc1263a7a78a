package com.pritelor.interests

import com.pritelor.analytics2.RecordingService
import android.view.View
import com.pritelor.core.activity.NavActivity
import com.selbero.azimov.Controller
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.model.userData.IndexFavorites
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The interest button of a speaker's details (InterestsModule's "interest" section) */
@RunWith(RobolectricTestRunner::class)
class InterestsTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun anInterestToggledOnASpeakerIsStoredTrackedAndShownAgain() {
        val activity = ProgramRunner.start()
        val tracked = RecordingService.register().events

        ReplaceInfoUtil.post(Nav("/index?serial=1"))
        tapAction(activity, "Add to my favorites")
        ProgramRunner.viewWithText(activity, "Added to my favorites")
        assertTrue(IndexFavorites.isFavorite(Controller.getContext(), 1))
        ProgramRunner.waitFor("the favourite's track events") { tracked.takeIf { it.size >= 2 } }
        assertEquals(listOf("favorite_toggle.v1", "favorite_toggle.v2"), tracked.map { it.name })
        assertEquals(1, tracked[0].properties["value"])

        // the speaker's details, opened again, show the stored interest; a tap takes it back
        ReplaceInfoUtil.post(Nav("/venue?serial=1"))
        ProgramRunner.viewWithText(activity, "Main Hall")
        ReplaceInfoUtil.post(Nav("/index?serial=1"))
        tapAction(activity, "Added to my favorites")
        ProgramRunner.viewWithText(activity, "Add to my favorites")
        assertFalse(IndexFavorites.isFavorite(Controller.getContext(), 1))
    }

    companion object {
        /** Taps the action row that shows the label (its label's own text view takes no taps) */
        fun tapAction(activity: NavActivity, label: String) {
            val text = ProgramRunner.viewWithText(activity, label)
            generateSequence(text.parent as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
    }
}
