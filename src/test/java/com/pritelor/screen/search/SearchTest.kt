package com.pritelor.screen.search

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.pritelor.library.feature.schedule.view.model.TemporalItemViewModel
import com.pritelor.mvi.view.MviListAdapter
import com.pritelor.screen.search.results.SearchResultsFragment
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Search (drawer row "Search", /search): the event's sessions whose name matches the action bar's search. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun findsASessionByAWordOfItsName() {
        val activity = ProgramRunner.start()
        LoginTest.clickDrawerRow(activity, "Search")

        search(activity, "workshop")
        ProgramRunner.waitFor("the session found") { found(activity).takeIf { it == listOf("Hands-on Workshop") } }

        // nothing matches: the empty view says so
        search(activity, "zebra")
        ProgramRunner.waitFor("no result") {
            ProgramRunner.screenTexts(activity).takeIf { it == listOf("No results", "Try another search") && found(activity)?.isEmpty() == true }
        }
    }

    private fun search(activity: NavActivity, text: String) {
        val item = ProgramRunner.waitFor("the search item") { shadowOf(activity).optionsMenu?.findItem(R.id.action_search) }
        item.expandActionView()
        (item.actionView as SearchView).setQuery(text, false)
    }

    /** The titles of the sessions listed */
    private fun found(activity: NavActivity): List<String>? {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? SearchResultsFragment ?: return null
        val list = fragment.view?.findViewById<RecyclerView>(R.id.rv_search_list) ?: return null
        return (list.adapter as MviListAdapter<*>).items.filterIsInstance<TemporalItemViewModel>().map { it.title }
    }
}
