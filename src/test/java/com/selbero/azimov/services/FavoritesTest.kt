package com.selbero.azimov.services

import android.view.View
import android.view.ViewGroup
import com.pritelor.auth.LoginTest
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.model.Event
import com.selbero.azimov.model.userData.EventFavorites
import com.selbero.azimov.view.FavoriteView
import eventserver.EventServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Favourites in a session's details, in the lists, and their sync with the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FavoritesTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun aSessionFavouritedInItsDetailsShowsFavouritedInTheLists() {
        val activity = ProgramRunner.start()
        ProgramRunner.clickText(activity, "Main Hall")
        ProgramRunner.clickText(activity, "Opening Keynote")
        ProgramRunner.clickText(activity, "ADD TO MY FAVORITES")
        ProgramRunner.waitFor("the favourite") { ProgramRunner.screenTexts(activity).takeIf { "ADDED TO MY FAVORITES" in it } }
        assertTrue(Event(1).isFavorite)

        LoginTest.clickDrawerRow(activity, "Venues")
        ProgramRunner.clickText(activity, "Main Hall")
        assertEquals("Favorited", favoriteOfRow(activity, "Opening Keynote").contentDescription)
        assertEquals("Not favorited", favoriteOfRow(activity, "Closing Panel").contentDescription)
    }

    @Test
    fun favouritesSyncMergesWithWhatTheServerHolds() {
        val activity = ProgramRunner.start()
        ProgramRunner.clickText(activity, "Main Hall")
        ProgramRunner.clickText(activity, "Opening Keynote")
        ProgramRunner.clickText(activity, "ADD TO MY FAVORITES")

        // the login sends the keynote; the server holds the workshop as a favourite of the staff account
        LoginTest.logInAs(activity, "sam@example.com", "staff-pass")
        val staff = EventServer.favoritesOf(101L).getJSONObject("schedule_list")
        ProgramRunner.waitFor("the favourite on the server") { staff.optJSONObject("1") }
        assertEquals(listOf(1, 1), listOf(staff.getJSONObject("1").getInt("value"), staff.getJSONObject("2").getInt("value")))
        ProgramRunner.waitFor("the sync's end") { EventFavorites.getUnSynchronised().use { it.count }.takeIf { it == 0 } }
        // the server's answer brings the workshop down at once
        ProgramRunner.waitFor("the server's workshop") { Event(2).isFavorite.takeIf { it } }

        // the logout forgets the favourites; the next login brings both back
        LoginTest.clickDrawerRow(activity, "Log out")
        ProgramRunner.waitFor("the logout") { Event(1).isFavorite.takeIf { !it } }
        LoginTest.logInAs(activity, "sam@example.com", "staff-pass")
        ProgramRunner.waitFor("the server's favourites") { (Event(1).isFavorite && Event(2).isFavorite).takeIf { it } }
        assertFalse(Event(3).isFavorite)
    }

    /** The favourite button of the list row that shows the text */
    private fun favoriteOfRow(activity: com.pritelor.core.activity.NavActivity, text: String): FavoriteView {
        ProgramRunner.waitFor("the row $text") { ProgramRunner.screenTexts(activity).takeIf { text in it } }
        val root = activity.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
        fun rows(view: View): List<View> = if (view is ViewGroup) (0 until view.childCount).flatMap { rows(view.getChildAt(it)) } + view else listOf(view)
        return rows(root).first { it.findViewById<FavoriteView>(R.id.favorite) != null && text in ProgramRunner.visibleTexts(it) && it.findViewById<View>(R.id.content_layout) != null }
            .findViewById(R.id.favorite)
    }
}
