package com.pritelor.screen.favorites

import android.view.View
import android.webkit.WebView
import com.pritelor.analytics2.RecordingService
import com.pritelor.analytics2.data.Event
import com.selbero.azimov.fragments.WebView_Fragment
import org.robolectric.Shadows.shadowOf
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.pritelor.library.feature.schedule.ScheduleTest
import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.TemporalItemViewModel
import com.pritelor.screen.favorites.sessions.FavoriteSessionListFragment
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.fragments.notes.view.FavoritesNotesListFragmentMvi
import com.selbero.azimov.model.PrefsCache
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/** My favourites (/favorites) with their ad banners, and the notes tabs (/notes_tabs): the sessions the user favourited or wrote notes on. */
@RunWith(RobolectricTestRunner::class)
class FavoritesAndNotesTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun aSessionFavouritedInItsScheduleCellIsInMyFavourites() {
        val activity = ScheduleTest.openSchedule()
        val cell = ProgramRunner.waitFor("the keynote's cell") { rowWithText(ScheduleTest.schedulePage(activity), "Opening Keynote") }
        tap(ProgramRunner.waitFor("its favourite button") { textIn(cell, "Add to my favorites") })
        ProgramRunner.waitFor("the keynote favourited") { com.selbero.azimov.model.Event(1).isFavorite.takeIf { it } }

        LoginTest.clickDrawerRow(activity, "My favourites")
        val list = ProgramRunner.waitFor("my favourites") {
            (activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? FavoriteSessionListFragment)
                ?.view?.findViewById<RecyclerView>(R.id.rv_favorite_sessions)?.takeIf { rows(it).isNotEmpty() }
        }
        assertEquals(listOf("2026-05-04", "Opening Keynote"), rows(list))
    }

    @Test
    fun aNoteOnASessionShowsInTheNotesScheduleTab() {
        val activity = ScheduleTest.openSchedule()
        val page = ScheduleTest.schedulePage(activity)
        page.scrollToPosition(2)
        tap(ProgramRunner.waitFor("the workshop's cell") { rowWithText(page, "Hands-on Workshop") })
        ProgramRunner.waitFor("the note editor") { activity.findViewById<EditText>(R.id.notesEditText)?.takeIf { it.isShown } }
            .setText("Bring the charger")

        ReplaceInfoUtil.post(Nav("/notes_tabs"))
        val list = ProgramRunner.waitFor("the notes of sessions") {
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<FavoritesNotesListFragmentMvi>().firstOrNull { it.isResumed }
                ?.view?.findViewById<RecyclerView>(R.id.rv_notes_list)?.takeIf { rows(it).isNotEmpty() }
        }
        assertEquals(listOf("2026-05-04", "Hands-on Workshop"), rows(list))
    }

    @Test
    fun myFavouritesShowTheirPagesBannersInOrderAndABannerOpensItsLink() {
        val activity = ProgramRunner.start()
        val tracked = RecordingService.register().events
        LoginTest.clickDrawerRow(activity, "My favourites")

        // the banners of the page "favorites" in their sort order (not the interstitial), over the empty list
        val banners = banners(activity)
        assertEquals(BANNERS, (0 until banners.childCount).map { banners.getChildAt(it).contentDescription.toString() })
        ProgramRunner.viewWithText(activity, "No favorites")

        banners.getChildAt(0).performClick()
        val web = ProgramRunner.waitFor("the sponsor's page") {
            activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? WebView_Fragment
        }
        assertEquals("https://localhost:8080/sponsors/analytical-engines",
            shadowOf(web.requireView().findViewById<WebView>(R.id.wv_web_view)).lastLoadedUrl)
        assertEquals(listOf("ad_banner_impression.v1", "ad_banner_impression.v1", "ad_banner_click.v1"),
            tracked.map { it.name }.filter { it.startsWith("ad_banner") })
    }

    @Test
    fun theBannersColumnChecksCachedByAnEarlierLoadKeepTheirOrderAndAltText() {
        val activity = ProgramRunner.start()
        PrefsCache.getInstance().put("fieldExists_advertising_banners.sort_order", true)
        PrefsCache.getInstance().put("fieldExists_advertising_banners.alt_text", true)
        LoginTest.clickDrawerRow(activity, "My favourites")
        val banners = banners(activity)
        assertEquals(BANNERS, (0 until banners.childCount).map { banners.getChildAt(it).contentDescription.toString() })
    }

    private fun banners(activity: NavActivity): ViewGroup = ProgramRunner.waitFor("the banners") {
        activity.findViewById<ViewGroup>(R.id.ll_favorite_banners)?.takeIf { it.isShown && it.childCount == 2 }
    }

    companion object {
        /** The alt texts of the page's banners, in their sort order */
        val BANNERS = listOf("Analytical Engines Ltd, our partner", "Harbour Coffee, coffee all day")

        /** A list's rows: a day section by its date, a session by its title */
        fun rows(list: RecyclerView): List<String> = (list.adapter as com.pritelor.mvi.view.MviListAdapter<*>).items.mapNotNull {
            when (it) {
                is DaySectionViewModel -> LocalDate.from(it.day).toString()
                is TemporalItemViewModel -> it.title
                else -> it?.javaClass?.simpleName
            }
        }

        fun rowWithText(list: RecyclerView, text: String): View? =
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in ProgramRunner.visibleTexts(it) }

        fun textIn(view: View, text: String): View? = when {
            view is android.widget.TextView && view.text.toString() == text && view.isShown -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textIn(view.getChildAt(it), text) }
            else -> null
        }

        /** Taps the view or, when it takes no taps, the nearest parent that does */
        fun tap(view: View) {
            generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
    }
}
