/*
 * Shows a filter screen whose filter views are built from view-model data and then kept in sync
 * with it through MVI intents. onCreate reads the filter id from the navigation query, sends
 * Initialize and picks the matching semantics. onViewCreated then waits once for the first
 * finished result and builds one FilterView per filter model. From onStart on, every view state is
 * rendered, and debounced user changes go back to the view model as Update or UpdateState intents
 * carrying the view's index. Apply sends Apply, and once a state reports applied the hosting
 * activity finishes.
 */
package com.pritelor.library.feature.filters.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.pritelor.library.feature.filters.FilterRegistry
import com.pritelor.library.feature.filters.analytics.FiltersScreenView
import com.pritelor.library.feature.filters.view.model.FilterDataViewModel
import com.pritelor.library.feature.filters.view.model.FilterViewModel
import com.pritelor.library.feature.filters.view.semantics.FilterSemantics
import com.pritelor.library.feature.filters.view.state.FilterViewState
import com.pritelor.library.feature.filters.view.state.PartialFilterViewState
import com.pritelor.library.feature.filters.view.theme.FilterTheme
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.view.MviDataFragment
import com.pritelor.library.feature.schedule.view.widget.gone
import com.pritelor.library.feature.schedule.view.widget.visible
import com.pritelor.library.feature.filters.view.intent.MviFilterIntent
import com.jakewharton.rxbinding2.view.clicks
import com.selbero.azimov.fragments.analytics.ScreenViewUtil
import com.selbero.azimov.model.Theme
import com.selbero.azimov.util.CustomFont
import com.selbero.azimov.view.emptyview.EmptyView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

open class FilterFragment :
    MviDataFragment<FilterDataViewModel, MviFilterIntent, FilterViewState, PartialFilterViewState>() {

    /**
     * Assigned in onCreate and read in onViewCreated, the menu and rendering, so it must be set
     * before the view is created.
     */
    protected open lateinit var semantics: FilterSemantics
    /**
     * Created on first access through createFilterRegistry, which subclasses may override.
     */
    protected open val filterRegistry: FilterRegistry by lazy {
        createFilterRegistry()
    }

    // ---- Dependency creation ----
    protected open val screenComponent: FiltersScreenComponent by lazy {
        createScreenComponent()
    }

    /**
     * Needs a context, so first access must happen while the fragment is attached.
     */
    protected open val theme: FilterTheme by lazy {
        screenComponent
            .getTheme(requireContext())
    }

    protected open val config: ScheduleConfig by lazy {
        createConfig()
    }

    /**
     * Scoped to the activity, so the fragment shares this view model instance with anything else
     * in that activity that asks for it.
     */
    override val viewModel: MviFilterViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            screenComponent.filterViewModelFactory
        )
            .get(MviFilterViewModel::class.java)
    }

    /**
     * Stays true until the first onPause; onStart uses it to avoid subscribing the filter views
     * before initializeViews has built them.
     */
    protected open var firstLoad = true
    protected open lateinit var constraintContainer: ConstraintLayout
    protected open lateinit var linearLayout: LinearLayout
    /**
     * Null when there is no nav or no filter_id query; the null is passed on as is to the intent
     * and the registry lookups.
     */
    protected open var filterId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        filterId = nav?.getQueryString("filter_id")
        viewModel.onIntent(MviFilterIntent.Initialize(filterId))
        // Must run before onCreateView and onViewCreated, which read semantics.
        semantics = filterRegistry.getSemantics(filterId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater
            .inflate(R.layout.fragment_filters, container, false).apply {
                constraintContainer = findViewById(R.id.cl_filter_container)
                linearLayout = findViewById(R.id.ll_filter_list)
                // The button must exist before onStart subscribes to its clicks.
                applyButton = findViewById(R.id.btn_apply)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            // Copies the tinting from the theme onto the close icon before it replaces the up
            // arrow.
            val closeDrawable = resources.getDrawable(R.drawable.ic_close_filters, null).apply {
                setTint(theme.closeButtonColor)
            }
            setHomeAsUpIndicator(closeDrawable)
            setBackgroundDrawable(ColorDrawable(Theme.getColor(context, com.selbero.azimov.R.color.actionbar_bg)))
        }

        activity?.window?.apply {
            statusBarColor = Theme.getColor(this@FilterFragment.context, com.selbero.azimov.R.color.statusBar)
        }

        // Error title and subtitle come from the semantics chosen for this filter id.
        EmptyView.Builder.with(emptyView)
            .state(-1)
            .title(semantics.errorStateTitle)
            .subtitle(semantics.errorStateSubtitle)
            .build()

        actionBar?.apply {
            title = CustomFont.getInstance(requireContext()).applyFont(
                semantics.actionBarTitle,
                resources.getInteger(com.selbero.azimov.R.integer.actionbar_textStyle)
            ).apply {
                setSpan(
                    ForegroundColorSpan(
                        theme.navbarTitleColor
                    ), 0, length, 0
                )
            }
        }

        // One-shot setup: loading states and states with neither data nor error are skipped, and
        // only the first remaining state is used. For example, (null, null, true) is dropped and
        // (d, null, false) leads to initializeViews(d). An error value becomes a Throwable, which
        // fails the cast and so reaches renderError instead.
        disposables += viewModel.filterViewState
            .subscribeOn(Schedulers.io())
            .filter { (data, error, loading) ->
                (data != null || error != null) && !loading
            }
            .take(1)
            .map { (data, error, _) ->
                when {
                    data != null -> data
                    error != null -> Throwable(error)
                    else -> Throwable()
                }
            }
            .cast(FilterDataViewModel::class.java)
            .firstOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { initializeViews(it) },
                { renderError(it) }
            )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.filter_menu, menu)

        // setup reset button
        (menu.findItem(R.id.filters_reset_menu_item).actionView as TextView).apply {
            setOnClickListener {
                viewModel.onIntent(MviFilterIntent.Reset)
            }
            text = semantics.resetButton
            setTextColor(theme.navbarResetColor)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button acts as a close button and finishes the whole activity.
        return if (item.itemId == android.R.id.home) {
            requireActivity().finish()
            // close arrow pressed
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Renders every later state on the main thread; this subscription is added on each start.
        disposables += viewModel.filterViewState
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    renderError(it)
                },
                onNext = {
                    render(it)
                }
            )

        // Clicks are moved to an io thread before the Apply intent is sent.
        disposables += applyButton
            .clicks()
            .observeOn(Schedulers.io())
            .subscribe {
                viewModel.onIntent(MviFilterIntent.Apply)
            }

        // On the first start no filter views exist yet, so initializeViews subscribes them. After
        // a pause they already exist and are subscribed again here.
        if (!firstLoad) subscribeToViews()
    }

    override fun onResume() {
        super.onResume()
        trackScreenView()
    }

    override fun onPause() {
        super.onPause()
        firstLoad = false
    }

    override fun renderLoading() {
        super.renderLoading()
        applyButton.visibility = View.GONE
        linearLayout.visibility = View.GONE
        // Removes the built filter views from the list container as well as hiding it.
        linearLayout.removeAllViews()
    }

    override fun renderError(error: Throwable?) {
        super.renderError(error)
        applyButton.visibility = View.GONE
        linearLayout.visibility = View.GONE
    }

    /**
     * Button text rule: maxCount 10 with currentCount 10 gives the all text; currentCount 0 gives
     * the none text; currentCount 4 gives applyButtonText(4). When both counts are 0, the first
     * branch wins.
     */
    override fun renderSuccess(viewState: FilterViewState) {
        viewState.data?.let { data ->
            applyButton.text =
                when {
                    (data.maxCount == data.currentCount) -> semantics.applyButtonAllText
                    (data.currentCount == 0) -> semantics.applyButtonNoneText
                    else -> semantics.applyButtonText(data.currentCount)
                }
            applyButton.contentDescription = applyButton.text
            // The button is enabled only for a positive count.
            applyButton.isEnabled = data.currentCount > 0

            // Values are pushed back into the views only when at least one filter reports
            // valueUpdated, so user input is not overwritten by unchanged state.
            val valueUpdated = data.filters.any {
                it.valueUpdated
            }
            if (valueUpdated) setFilterValues(data)

            if (data.currentCount == 0) {
                applyButton.setBackgroundColor(theme.expanderColorClosed)
            } else {
                applyButton.setBackgroundColor(theme.applyButtonBackgroundColor)
            }
        }

        applyButton.visible()
        linearLayout.visible()
        emptyView.gone()

        // Runs after the button and list are updated, so an applied state still renders before the
        // activity closes.
        if (viewState.applied) requireActivity().finish()
    }

    protected open var filterViews: List<FilterView>? = null
    override fun getEmptyView(view: View): EmptyView {
        return view.findViewById(R.id.ev_filters)
    }

    protected open lateinit var applyButton: Button

    /**
     * Each model's type is passed to the factory registered for filterId. Types for which it
     * returns null get no view and are left out of the list.
     */
    protected open fun initializeViews(filterData: FilterDataViewModel) {
        linearLayout.removeAllViews()
        val filterViews: MutableList<FilterView> = ArrayList()
        filterData.filters.forEach { filterModel: FilterViewModel ->
            val filterView = filterRegistry.getFactory(filterId)
                .create(filterModel.type, requireContext())

            filterView?.let {
                it.initView(
                    title = filterModel.title,
                    semantics = semantics,
                    theme = theme,
                    source = filterModel.source,
                    filterState = filterModel.state,
                    config = config
                )
                // Sets the initial value right after initView, before the view is shown.
                it.updateValue(filterModel.currentValue)
                linearLayout.addView(it.view)
                filterViews.add(it)
            }
        }

        this.filterViews = filterViews

        emptyView.state = 0
        emptyView.state = 8

        applyButton.visible()
        linearLayout.visible()
        linearLayout.setBackgroundColor(theme.backgroundColor)
        constraintContainer.setBackgroundColor(theme.backgroundColor)
        // Subscribes only after the views are in place, so indices refer to positions in the new
        // list.
        subscribeToViews()
    }

    override fun onDestroy() {
        // Disposes every subscription gathered in onViewCreated, onStart and subscribeToViews
        // before the fragment is destroyed.
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * Each view's output is debounced by 250 ms, so only the last change in a quiet window is
     * sent. Each change is tagged with the view's position in filterViews.
     */
    protected open fun subscribeToViews() {
        filterViews?.forEachIndexed { index, view ->
            disposables += view.selectionOutput
                .debounce(250L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.trampoline())
                .subscribe {
                    viewModel.onIntent(MviFilterIntent.Update(index, it))
                }

            // stateOutput is optional; a subscription is created and kept only when the view
            // provides one.
            view.stateOutput?.debounce(250L, TimeUnit.MILLISECONDS)?.subscribeOn(
                Schedulers.trampoline()
            )?.subscribe {
                viewModel.onIntent(MviFilterIntent.UpdateState(index, it))
            }?.let {
                disposables += it
            }
        }
    }

    protected open fun setFilterValues(filterData: FilterDataViewModel) {
        // zip pairs views and models by position and stops at the shorter list. Only models
        // flagged valueUpdated are applied.
        filterViews?.zip(filterData.filters)?.forEach { (view, model) ->
            if (model.valueUpdated) view.updateValue(model.currentValue)
        }
    }

    protected open fun trackScreenView() {
        nav?.also {
            // The title is formatted into a string, so a missing title is tracked as "null".
            ScreenViewUtil.trackScreenView(FiltersScreenView(it, "${actionBar?.title}"))
        }
    }
}
