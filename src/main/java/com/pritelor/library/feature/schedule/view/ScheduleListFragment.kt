package com.pritelor.library.feature.schedule.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.actions.takeOverIfPossible
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.SessionsScreenComponent
import com.pritelor.library.feature.schedule.view.intent.MviScheduleListIntent
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.model.TemporalItemViewModel
import com.pritelor.library.feature.schedule.view.state.MviDataState
import com.pritelor.library.feature.schedule.view.state.PartialScheduleListViewState
import com.pritelor.library.feature.schedule.view.state.ScheduleListViewState
import com.pritelor.library.feature.schedule.view.state.TakeOverRenderState
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleAdapter
import com.pritelor.mvi.model.MviViewModel
import com.selbero.azimov.fragments.Azimov_F
import com.selbero.azimov.util.Log
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 * A list of sessions (the rows of the schedule's view holders), with the action bar's search narrowing the
 * rows to the sessions whose title holds the words typed
 */
abstract class ScheduleListFragment : Azimov_F() {

    abstract val screenComponent: SessionsScreenComponent

    abstract val viewModel: MviViewModel<MviScheduleListIntent, ScheduleListViewState, PartialScheduleListViewState>

    protected open val appComponent: ScheduleAppComponent = Product.getInstance().get(ScheduleAppComponent::class)
    protected open val actionRegistry: ActionRegistry = Product.getInstance().get(ActionComponent::class).registry

    protected open val backgroundScope = CoroutineScope(Job() + Dispatchers.Default)

    open var disposables = CompositeDisposable()

    protected lateinit var emptyView: EmptyView
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var adapter: ScheduleAdapter

    protected val actionBar: ActionBar?
        get() = (activity as? AppCompatActivity)?.supportActionBar

    /** The rows of the last state, before the search narrows them */
    protected var rows: List<ScheduleViewModel>? = null
    protected var query: String = ""

    @LayoutRes
    abstract fun getLayoutResId(): Int

    @IdRes
    abstract fun getEmptyViewId(): Int

    @IdRes
    abstract fun getRecyclerViewId(): Int

    abstract fun getEmptyView(root: View): EmptyView

    protected open val onActionModelClick: (ActionModel) -> Unit = { model ->
        viewModel.onIntent(MviScheduleListIntent.Action(model))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        screenComponent.theme.loadResources(requireContext())
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = getEmptyView(view)
        recyclerView = view.findViewById(getRecyclerViewId())
        adapter = ScheduleAdapter(
            screenComponent.viewHolderFactoryRegistry,
            appComponent.config,
            ActionViewRecycler(actionRegistry),
            onActionModelClick,
            backgroundScope
        )
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.search_menu, menu)
        val searchView = menu.findItem(R.id.action_search)?.actionView as? SearchView ?: return
        searchView.setQuery(query, false)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(text: String?): Boolean {
                search(text.orEmpty())
                return true
            }

            override fun onQueryTextChange(text: String?): Boolean {
                search(text.orEmpty())
                return true
            }
        })
    }

    protected open fun search(text: String) {
        if (text.trim() == query) return
        query = text.trim()
        rows?.let { showRows(it) }
    }

    @Suppress("UNCHECKED_CAST")
    open fun render(state: MviDataState<*>) {
        val data = state.data as? List<ScheduleViewModel>
        when {
            state.loading -> renderLoading()
            state.error != null -> renderError(state.error)
            data == null -> renderEmpty()
            else -> renderSuccess(data)
        }
        (state as? ScheduleListViewState)?.let { renderActionTakeOver(it) }
    }

    protected open fun renderSuccess(data: List<ScheduleViewModel>) {
        rows = data
        showRows(data)
    }

    /** Shows the rows the search keeps: the sessions whose title holds each word, under their section */
    protected open fun showRows(data: List<ScheduleViewModel>) {
        val words = query.lowercase().split(' ').filter { it.isNotEmpty() }
        val shown = if (words.isEmpty()) data else {
            val kept = mutableListOf<ScheduleViewModel>()
            var section: ScheduleViewModel? = null
            data.forEach { row ->
                when {
                    row is ScheduleSectionViewModel -> section = row
                    row is TemporalItemViewModel && words.all { row.title.lowercase().contains(it) } -> {
                        section?.let { kept += it }
                        section = null
                        kept += row
                    }
                }
            }
            kept
        }
        if (shown.isEmpty()) {
            renderEmpty()
        } else {
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
        adapter.setItems(shown).subscribe({}, { renderError(it) })
    }

    open fun renderLoading() {
        emptyView.visibility = View.VISIBLE
        emptyView.setState(MviDataFragment.STATE_LOADING)
        recyclerView.visibility = View.GONE
    }

    open fun renderEmpty() {
        emptyView.visibility = View.VISIBLE
        emptyView.setState(MviDataFragment.STATE_EMPTY)
        recyclerView.visibility = View.GONE
    }

    open fun renderError(e: Throwable?) {
        e?.let { Log.e(TAG, it.message ?: "", it) }
        emptyView.visibility = View.VISIBLE
        emptyView.setState(MviDataFragment.STATE_ERROR)
        recyclerView.visibility = View.GONE
    }

    protected open fun renderActionTakeOver(state: ScheduleListViewState) {
        val renderState = state.takeOverRenderState as? TakeOverRenderState.RenderReady ?: return
        val current = renderState.current
        val takenOver = actionRegistry.takeOverIfPossible(requireActivity(), current) {
            viewModel.onIntent(MviScheduleListIntent.ConsumeTakeOverAction(current, it))
        }
        if (!takenOver) {
            viewModel.onIntent(MviScheduleListIntent.ConsumeTakeOverAction(current, current))
        }
    }

    override fun onStop() {
        disposables.clear()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        backgroundScope.coroutineContext.cancel()
    }

    companion object {
        const val TAG = "ScheduleListFragment"
    }
}
