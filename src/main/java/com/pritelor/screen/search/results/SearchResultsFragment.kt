package com.pritelor.screen.search.results

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.config.SEMANTICS
import com.pritelor.core.model.Product
import com.pritelor.mvi.view.MviListFragment
import com.pritelor.screen.search.results.intent.SearchListIntent
import com.pritelor.screen.search.results.model.MviSearchListViewModel
import com.selbero.azimov.R
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.fragments.notes.view.state.GenericListViewState
import com.selbero.azimov.fragments.notes.view.state.PartialGenericListViewState
import com.selbero.azimov.view.emptyview.EmptyView

/**
 * The search results screen: the sessions whose name matches the action bar's search
 */
class SearchResultsFragment :
    MviListFragment<GenericViewModel, SearchListIntent, GenericListViewState, PartialGenericListViewState>() {

    override val viewModel: MviSearchListViewModel by lazy {
        ViewModelProvider(
            this,
            Product.getInstance().getScreenComponent(SearchScreenComponent::class.java).searchViewModelFactory
        )[MviSearchListViewModel::class.java]
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // the schedule's list adapter; getting the schedule's screen component sets the search's view model
        listViewAdapter = Product.getInstance().getCustomListAdapter(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun getRecyclerView(view: View): RecyclerView = view.findViewById(R.id.rv_search_list)

    override fun getEmptyView(view: View): EmptyView =
        EmptyView.Builder
            .with(view.findViewById<View>(R.id.ev_search_list) as EmptyView)
            .title(SEMANTICS.searchEmptyEventTitle())
            .subtitle(SEMANTICS.searchEmptyEventSubtitle())
            .build()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.search_menu, menu)
        val searchView = menu.findItem(R.id.action_search)?.actionView as? SearchView ?: return
        searchView.queryHint = SEMANTICS.searchPlaceholder()
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(text: String?): Boolean = onQueryTextChange(text)

            override fun onQueryTextChange(text: String?): Boolean {
                viewModel.onIntent(SearchListIntent.LoadSearchResults(text.orEmpty().trim(), getTypes()))
                return true
            }
        })
    }

    /**
     * The details display types of the sessions searched (the link's `type`, comma separated); all without
     */
    private fun getTypes(): List<String> =
        getNavFromArgs()?.getQueryString("type")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?: emptyList()

    override fun updateListPosition(position: Int) {
        viewModel.onIntent(SearchListIntent.UpdateListPosition(position))
    }

    override fun clearListPosition() {
        viewModel.onIntent(SearchListIntent.UpdateListPosition(null))
    }
}
