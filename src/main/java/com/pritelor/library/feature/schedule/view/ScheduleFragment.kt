/*
 * Runs a schedule screen made of a day selector, a tab strip over a view pager of schedule pages,
 * a section header, and a filter bar holding a filter button plus "easy filter" chips. User input
 * (page swipes, day taps, pager item events, login and action clicks) becomes MviScheduleIntent
 * values sent through onIntent to an activity-scoped view model. The view model's state stream,
 * subscribed in onStart, returns on the main thread to render, which drives the success, loading,
 * empty and error methods here. Fields such as lastLoadSuccess, filterId, lastPageIndex and
 * currentMonth carry state from one render to the next. daySelectorAdapter is built in onAttach
 * and must exist before onViewCreated hands it to the day selector; the views bound in
 * onViewCreated must exist before onStart subscribes to them.
 */
package com.pritelor.library.feature.schedule.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.takeOverIfPossible
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.filters.view.FilterHelper
import com.pritelor.library.feature.filters.view.FiltersScreenComponent
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.ScheduleScreenComponent
import com.pritelor.library.feature.schedule.analytics.AnalyticsPageChangeListener
import com.pritelor.library.feature.schedule.analytics.ScheduleScreenView
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.api.domain.model.PageType
import com.pritelor.library.feature.schedule.view.intent.MviScheduleIntent
import com.pritelor.library.feature.schedule.view.model.ScheduleDataViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionUpdate
import com.pritelor.library.feature.schedule.view.model.position.PositionViewModel
import com.pritelor.library.feature.schedule.view.state.PartialScheduleViewState
import com.pritelor.library.feature.schedule.view.state.ScheduleViewState
import com.pritelor.library.feature.schedule.view.state.TakeOverRenderState
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.angle
import com.pritelor.library.feature.schedule.view.widget.gone
import com.pritelor.library.feature.schedule.view.widget.visible
import com.pritelor.library.feature.schedule.view.widget.day.DaySelector
import com.pritelor.library.feature.schedule.view.widget.day.DaySelectorAdapter
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.widget.page.SchedulePagerAdapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.squareup.otto.Subscribe
import com.selbero.azimov.Controller
import com.selbero.azimov.fragments.analytics.ScreenViewUtil
import com.selbero.azimov.model.SearchListener
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.Log
import com.selbero.azimov.view.AzimovTextView
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 * MVI fragment typed with the schedule view model, intent, full view state and partial view state,
 * and also implementing ScheduleView.
 */
open class ScheduleFragment : MviDataFragment<ScheduleDataViewModel, MviScheduleIntent, ScheduleViewState, PartialScheduleViewState>(), ScheduleView {

    /**
     * Passed to the pager adapter and cancelled only in onDestroy, so it lives as long as the
     * fragment instance, across view re-creation.
     */
    protected open val backgroundScope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * View and adapter references below are lateinit; the views are bound in onViewCreated and the
     * adapter in onAttach, so touching them earlier throws UninitializedPropertyAccessException.
     */
    protected open lateinit var daySelector: DaySelector
    protected open lateinit var daySelectorAdapter: DaySelectorAdapter
    protected open lateinit var daySelectorDivider: View
    protected open lateinit var tabContainer: View
    protected open lateinit var tabsCardView: MaterialCardView
    protected open lateinit var tabLayout: TabLayout
    protected open lateinit var viewPager: ViewPager
    protected open lateinit var sectionheader: AzimovTextView
    protected open lateinit var sectionHeaderContainer: FrameLayout
    protected open lateinit var filterButton: MaterialButton
    protected open lateinit var filterBarScrollView: HorizontalScrollView
    protected open lateinit var filterBarView: LinearLayout

    /**
     * These components are fetched from the Product singleton when the fragment is constructed,
     * before any lifecycle callback runs.
     */
    protected open val appComponent: ScheduleAppComponent = Product.getInstance().get(ScheduleAppComponent::class)
    protected open val screenComponent: ScheduleScreenComponent = Product.getInstance().get(ScheduleScreenComponent::class)
    protected open val actionRegistry: ActionRegistry = Product.getInstance().get(ActionComponent::class).registry

    protected open lateinit var scheduleDateFormatter: ScheduleDateFormatter
    /**
     * Lazy because getString needs an attached context; it first runs when updateMonth formats the
     * activity title.
     */
    protected open val dataFormatter: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern(getString(R.string.schedule_title_month_format_pattern)) }

    /**
     * Created in onViewCreated, and disposed and set to null in onDestroyView, so every later call
     * uses ?. and does nothing while there is no view.
     */
    protected open var pagerAdapter: SchedulePagerAdapter? = null

    /**
     * Set false by the loading, empty and error renders and true at the end of renderSuccess; the
     * first success after a false value forces the days and pages to be reset.
     */
    protected open var lastLoadSuccess = false
    /**
     * Reset on each renderSuccess and set once a Day update or an applied Schedule update is seen;
     * if it stays false, the saved user schedule position is used instead.
     */
    protected open var hasUpdatedSchedulePosition = false
    /**
     * Filter id of the page at the current page position; every helper in filterHelpers is updated
     * with it whenever it changes.
     */
    protected open var filterId: String? = null
    /**
     * Holds the filter button helper plus every chip helper, so doUpdate and onDestroy reach all
     * of them at once.
     */
    protected open var filterHelpers: MutableList<FilterHelper> = arrayListOf()
    protected open var easyFilterChips: MutableList<Chip> = arrayListOf()
    /**
     * Holds only the chip helpers, so populateEasyFilterChips can remove those from filterHelpers
     * without touching the button helper.
     */
    private val easyFilterHelpers: MutableList<FilterHelper> = arrayListOf()
    /**
     * Last truncated day written into the title, so the title is only set again when that day
     * changes.
     */
    protected open var currentMonth: ZonedDateTime? = null
    /**
     * -1 means no page has been selected from a setPages result yet, so the first result always
     * moves the pager.
     */
    protected open var lastPageIndex = -1
    /**
     * -1 makes the first setTabContentDescription call find no previous tab, since
     * TabLayout.getTabAt returns null for an index out of range.
     */
    protected open var lastTabPosition = -1
    protected open var setPagesDisposables: CompositeDisposable = CompositeDisposable()

    /**
     * Passed to AttendeeApi.login when the state is REQUESTED; failure and cancel both report
     * NOT_AUTHENTICATED.
     */
    protected open val attendeeActivatedListener: AttendeeApi.OnAttendeeActivatedListener = object : AttendeeApi.OnAttendeeActivatedListener {
        override fun onFail() {
            onIntent(MviScheduleIntent.AuthChange(AuthState.NOT_AUTHENTICATED))
        }

        override fun onCancel() {
            onIntent(MviScheduleIntent.AuthChange(AuthState.NOT_AUTHENTICATED))
        }

        override fun onAttendeeActivated(profileJustCreated: Boolean) {
            // Logging in changes which chips are allowed, so they are rebuilt after reporting
            // AUTHENTICATED.
            onIntent(MviScheduleIntent.AuthChange(AuthState.AUTHENTICATED))
            populateEasyFilterChips(Product.getInstance().get(FiltersScreenComponent::class))
        }
    }

    companion object {
        const val TAG: String = "ScheduleFragment"
    }

    /**
     * Scoped to the activity, so the same view model instance is returned while the activity lives
     * and outlasts this fragment's view; initialize runs on this fragment's first access, only
     * when nav yields a URI.
     */
    override val viewModel by lazy {
        val vm = ViewModelProvider(requireActivity(), screenComponent.viewModelFactory).get(MviScheduleViewModel::class.java)
        nav?.toUri()?.let {
            vm.initialize(screenComponent.navParser.parseNavUri(it))
        }
        vm
    }

    /**
     * Registered in onStart for ACTION_TIME_TICK (each minute) and ACTION_TIME_CHANGED, and
     * unregistered in onStop; each broadcast recomputes today in the day selector.
     */
    protected open val timeChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshTime()
        }
    }

    /**
     * The position indexes defaultPageUseCases, so the pager pages and the default page use cases
     * must share order and count.
     */
    protected open val onPageChangeListener: ViewPager.SimpleOnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            setTabContentDescription(position)

            val pageType = appComponent.defaultPageUseCases[position].pageType
            // My agenda pages hide the filter button; every other page type shows it.
            filterButton.visibility = if (pageType == PageType.Defaults.MY_AGENDA) View.GONE else View.VISIBLE

            // Chips depend on the page type, so they are rebuilt for the newly selected page.
            populateEasyFilterChips(Product.getInstance().get(FiltersScreenComponent::class))

            // Uses the day currently selected in the day selector, or null if none, as the date of
            // the page position.
            val date = daySelectorAdapter.currentItem?.day
            onIntent(MviScheduleIntent.UpdatePosition(PositionViewModel.Page(position, date)))
        }
    }

    /**
     * Detached around every programmatic setCurrentItem below, so it only hears user-driven page
     * changes; programmatic ones are reported to it directly.
     */
    protected open val analyticsOnPageChangeListener = AnalyticsPageChangeListener()

    /**
     * Given to the pager adapter; a login click asks the view model for REQUESTED, and
     * renderSuccess then starts the login.
     */
    protected open val loginOnClick: () -> Unit = {
        onIntent(MviScheduleIntent.AuthChange(AuthState.REQUESTED))
    }

    /**
     * Given to the pager adapter; each action model click goes to the view model as an Action
     * intent.
     */
    protected open val onActionModelClick: (ActionModel) -> Unit = { model ->
        onIntent(MviScheduleIntent.Action(model))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Theme resources are loaded before inflation and before applyTheme reads the theme
        // colours in onViewCreated.
        screenComponent.theme.loadResources(requireContext())

        return inflater.inflate(R.layout.fragment_schedule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        daySelector = view.findViewById(R.id.ds_days)
        daySelectorDivider = view.findViewById(R.id.day_selector_divider)
        tabContainer = view.findViewById(R.id.fl_tab_container)
        // Uses the adapter created in onAttach, which always runs before this callback.
        daySelector.initView(daySelectorAdapter)

        tabsCardView = view.findViewById(R.id.mcv_schedule_tabs)
        tabLayout = view.findViewById(R.id.tl_schedule)
        viewPager = view.findViewById(R.id.vp_schedule)

        sectionheader = view.findViewById(R.id.tv_section_header)
        sectionHeaderContainer = view.findViewById(R.id.fl_section)

        filterButton = view.findViewById(R.id.filter_button)
        filterBarScrollView = view.findViewById(R.id.filter_bar_scroll_view)
        filterBarView = view.findViewById(R.id.filter_bar_view)


        // Uses the same configured time zone as refreshTime, so header dates and "today" agree.
        scheduleDateFormatter = ScheduleDateFormatter(Controller.getContext(), appComponent.config.defaultTimeZone())

        pagerAdapter = SchedulePagerAdapter(requireContext(), appComponent, screenComponent, actionRegistry,
                loginOnClick,
                onActionModelClick, backgroundScope)
        // The adapter is set before setupWithViewPager so the TabLayout builds its tabs from the
        // adapter's pages.
        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        // The page listener and analytics listener added here are removed again in onDestroyView.
        viewPager.addOnPageChangeListener(onPageChangeListener)
        viewPager.addOnPageChangeListener(analyticsOnPageChangeListener)
        applyTheme(screenComponent.theme)

        // The filter button helper and its initial chips are only set up when the config does not
        // hide filters.
        if (!appComponent.config.hideFilters()) {
            // Helpers left from an earlier view are destroyed before new ones are made for this
            // view.
            filterHelpers.forEach { it.onDestroy() }

            val filtersComponent = Product.getInstance().get(FiltersScreenComponent::class)
            filterBarScrollView.setBackgroundColor(filtersComponent.getTheme(requireActivity()).filterContainerBackgroundColor)
            // The button helper is synced with the current filterId right away, so it reflects a
            // page filter already known from an earlier render.
            filterHelpers.add(filtersComponent.getFilterButtonHelper(
                    filterButton, filtersComponent.getTheme(requireActivity()), filtersComponent.path, requireActivity())
                    .also { it.doUpdate(filterId) })

            populateEasyFilterChips(filtersComponent)
        }
    }

    /**
     * Tears down every existing chip (view, helper and list entries) and builds new ones for the
     * current page; it reads viewPager.currentItem, so the pager must be bound and its index valid
     * in defaultPageUseCases.
     */
    private fun populateEasyFilterChips(filterScreenComponent: FiltersScreenComponent) {
        easyFilterChips.forEach {
            filterBarView.removeView(it)
        }
        easyFilterChips.clear()
        easyFilterHelpers.forEach {
            it.onDestroy()
            filterHelpers.remove(it)
        }
        easyFilterHelpers.clear()

        val pageType = appComponent.defaultPageUseCases[viewPager.currentItem].pageType
        // On my agenda the chips are built in single-select mode.
        val isMyAgenda = pageType == PageType.Defaults.MY_AGENDA

        val easyFilters = Product.getInstance().get(ScheduleAppComponent::class)
            .scheduleEasyFiltersUseCase.getScheduleEasyFiltersListByPageType(pageType)
        easyFilters.forEach {
            // Only "Featured" is shown to logged-out users
            if (when {
                        // Ids other than these five never get a chip. Example: logged out with
                        // filters Featured and Favorited gives one chip; logged in gives two.
                        it.id == "Registered" && AttendeeApi.getInstance().isLoggedIn -> true
                        it.id == "Favorited" && AttendeeApi.getInstance().isLoggedIn -> true
                        it.id == "PrivateMeeting" && AttendeeApi.getInstance().isLoggedIn -> true
                        it.id == "Featured" -> true
                        it.id == "Recommended" && AttendeeApi.getInstance().isLoggedIn -> true
                        else -> false
                    }) {
                // Chips are added in the order the use case returns them.
                addEasyFilterChip(filterBarView, it.id, it.name, filterScreenComponent, isMyAgenda)
            }
        }
    }

    /**
     * Builds one checkable chip, colours it from the filter theme, wraps it in a helper synced
     * with filterId, records it in all three lists and adds it to the layout.
     */
    private fun addEasyFilterChip(layout: LinearLayout, filterType: String, filterLabel: String, filterScreenComponent: FiltersScreenComponent, singleChipSelect: Boolean) {
        val theme = filterScreenComponent.getTheme(layout.context)

        // The chip's context is wrapped in the Material Components light theme, which Chip needs
        // from its context.
        val chip = Chip(ContextThemeWrapper(requireContext(), com.google.android.material.R.style.Theme_MaterialComponents_Light),
                null, com.google.android.material.R.style.Theme_MaterialComponents_Light).apply {
            isCheckable = true
            gravity = Gravity.CENTER
        }

        layout.apply {
            // Setting vertical gravity on every call is harmless; it keeps the chips centred in
            // the bar.
            setVerticalGravity(Gravity.CENTER_VERTICAL)
        }

        chip.apply {
            setChipStrokeWidthResource(R.dimen.schedule_filters_button_border_width)

            // Checked chips swap colours: text takes the button background colour and the fill
            // takes the active colour, while the stroke also turns to the active colour.
            setTextColor(createChipColorStateList(theme.filterButtonBackgroundColor, theme.filterButtonTextColor))

            setChipBackgroundColor(createChipColorStateList(theme.filterButtonActiveColor, theme.filterButtonBackgroundColor))
            setChipStrokeColor(createChipColorStateList(theme.filterButtonActiveColor, theme.filterButtonStrokeColor))

            checkedIcon = AppCompatResources.getDrawable(chip.context, R.drawable.ic_easy_filter_check)

            // Horizontal margin on the left and right, the small padding value on top and bottom.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(
                        layout.context.resources.getDimensionPixelSize(R.dimen.schedule_filter_button_horizontal_margin),
                        layout.context.resources.getDimensionPixelSize(R.dimen.schedule_filter_button_padding_small),
                        layout.context.resources.getDimensionPixelSize(R.dimen.schedule_filter_button_horizontal_margin),
                        layout.context.resources.getDimensionPixelSize(R.dimen.schedule_filter_button_padding_small)
                )
            }
        }

        val helper = filterScreenComponent.getScheduleEasyFilterHelper(
                chip, theme, filterType, filterLabel, layout.context, singleChipSelect
        ).also { it.doUpdate(filterId) }
        filterHelpers.add(helper)
        easyFilterHelpers.add(helper)
        easyFilterChips.add(chip)

        layout.addView(chip)
    }

    /**
     * ColorStateList picks the first state spec that matches, and these two specs cover checked
     * and not checked, so every state resolves. Example: checked gives checkedColor, anything else
     * gives uncheckedColor.
     */
    private fun createChipColorStateList(checkedColor : Int, uncheckedColor : Int): ColorStateList {
        val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),  // checked
                intArrayOf(-android.R.attr.state_checked)  // unchecked
        )

        val colors = intArrayOf(
                checkedColor,  // color when checked
                uncheckedColor   // color when unchecked
        )

        return ColorStateList(states, colors)
    }

    override fun onStart() {
        super.onStart()

        // Clears subscriptions left from an earlier start, so a restart does not subscribe twice
        // to the same sources.
        disposables.clear()
        // Subscribed on the io scheduler but delivered on the main thread, since render touches
        // views.
        disposables += viewModel.scheduleViewState
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = ::render,
                        onError = ::renderError)
        // Runs once now because TIME_TICK only arrives once a minute after registration.
        refreshTime()

        // Pager item intents are forwarded only when an adapter exists.
        pagerAdapter?.intentObservable?.let {
            disposables += it.subscribeBy(onNext = { intent ->
                onIntent(intent)
            }, onError = ::renderError)
        }

        // A day picked in the selector becomes a position update for the view model.
        disposables += daySelector.itemSelectedObservable
                .subscribeBy(onNext = { dayPosition ->
                    onIntent(MviScheduleIntent.UpdatePosition(dayPosition))
                }, onError = ::renderError)

        // The receiver is only registered while an activity is attached.
        activity?.let {
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_TIME_TICK)
            filter.addAction(Intent.ACTION_TIME_CHANGED)
            it.registerReceiver(timeChangedReceiver, filter)
        }

        // Registers for Otto events, so getSearchClick receives SearchListener posts until onStop
        // unregisters it.
        BusProvider.register(this)
    }

    override fun onResume() {
        super.onResume()
        trackScreenView()
        // The screen view is tracked first, then the analytics listener reports the current page.
        analyticsOnPageChangeListener.makeTrackCall()
    }

    /**
     * Midnight of the current day in the configured zone. Example: 23:30 there gives that date at
     * 00:00, even if the device zone has already reached the next day.
     */
    protected open fun refreshTime() {
        val currentTime = ZonedDateTime.now(ZoneId.of(appComponent.config.defaultTimeZone()))
                .truncatedTo(ChronoUnit.DAYS)
        daySelectorAdapter.updateToday(currentTime)
    }

    /**
     * A null day puts the nav title in the activity title; otherwise the title and the
     * view_padding description are set from the formatted day, only when the truncated day differs
     * from currentMonth.
     */
    protected open fun updateMonth(day: ZonedDateTime?) {
        val today = day?.truncatedTo(ChronoUnit.DAYS)
        if (today == null) {
            requireActivity().setTitle(nav?.title)
            requireActivity().findViewById<View>(com.selbero.azimov.R.id.view_padding)?.contentDescription = nav?.title
        } else if (today != currentMonth) {
            currentMonth = today
            requireActivity().setTitle(today.format(dataFormatter))
            requireActivity().findViewById<View>(com.selbero.azimov.R.id.view_padding)?.contentDescription = today.format(dataFormatter)
        }
    }

    override fun onStop() {
        super.onStop()
        BusProvider.unregister(this)
        // Undoes the receiver and bus registrations made in onStart.
        activity?.unregisterReceiver(timeChangedReceiver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Rebuilt on each attach, before onViewCreated passes it to the day selector.
        daySelectorAdapter = DaySelectorAdapter(screenComponent.theme, appComponent.config)
    }

    /**
     * Otto calls this for each posted SearchListener while registered; a close click makes the
     * activity rebuild its options menu.
     */
    @Subscribe
    open fun getSearchClick(onSearchClick: SearchListener) {
        if (onSearchClick.closeClicked) {
            requireActivity().invalidateOptionsMenu()
        }
    }

    override fun getEmptyView(view: View): EmptyView {
        val emptyView: EmptyView = view.findViewById(R.id.ev_schedule)
        // The empty view is built with a null first argument before being handed back.
        screenComponent.emptyViewBuilder.buildEmptyView(null, emptyView)
        return emptyView
    }

    /**
     * Unhooks listeners, detaches the adapter and unlinks the TabLayout, then disposes the
     * adapter; the null adapter makes later renders skip adapter calls.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        viewPager.removeOnPageChangeListener(onPageChangeListener)
        viewPager.removeOnPageChangeListener(analyticsOnPageChangeListener)
        viewPager.adapter = null
        tabLayout.setupWithViewPager(null)

        pagerAdapter?.dispose()
        pagerAdapter = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels coroutines started in the background scope, then destroys every filter helper.
        backgroundScope.coroutineContext.cancel()
        filterHelpers.forEach { it.onDestroy() }
    }

    /**
     * Single route for all intents, so subclasses can intercept them here.
     */
    protected open fun onIntent(intent: MviScheduleIntent) {
        viewModel.onIntent(intent)
    }

    override fun renderSuccess(viewState: ScheduleViewState) {
        getEmptyView().setState(EmptyView.STATE_DEFAULT)
        getEmptyView().gone()

        daySelector.visible()
        daySelectorDivider.visible()
        tabLayout.visible()
        viewPager.visible()
        sectionheader.visible()
        sectionHeaderContainer.visible()
        filterBarView.visible()
        tabContainer.visible()

        // True only for the first success after a loading, empty or error render, or on a fresh
        // fragment. Example: loading then success gives true, and days and pages are reset even if
        // dataChanged is false; a following success gives false.
        val newLoadSuccess = !lastLoadSuccess
        val data = viewState.data
        data?.let {
            // Indexes data.pages with the pager's current item, so the pager index must lie within
            // the page list.
            if (it.pages[viewPager.currentItem].pageType == PageType.Defaults.MY_AGENDA) {
                filterButton.visibility = View.GONE

                val authState = viewState.authState
                // On my agenda the section header shows only when authenticated; other pages keep
                // it visible from above.
                if (authState != AuthState.AUTHENTICATED) {
                    sectionHeaderContainer.visibility = View.GONE
                }
                else {
                    sectionHeaderContainer.visibility = View.VISIBLE
                }
            }
            else {
                filterButton.visibility = View.VISIBLE
            }
        }

        if (data != null && (viewState.dataChanged || newLoadSuccess)) {
            daySelector.setDays(data.days)
            // Posted to the pager's queue; the analytics listener is detached so this jump is not
            // reported, and page 0 is used when there is no page position.
            viewPager.post {
                viewPager.removeOnPageChangeListener(analyticsOnPageChangeListener)
                viewPager.setCurrentItem(viewState.positionData?.pagePosition?.index ?: 0)
                viewPager.addOnPageChangeListener(analyticsOnPageChangeListener)
            }
            analyticsOnPageChangeListener.setPages(data.pages)

            // The setPages result is observed on the main thread because its handler moves the
            // pager and sets tab descriptions; with no adapter nothing is subscribed.
            pagerAdapter?.setPages(data.pages, viewState.positionData)?.observeOn(AndroidSchedulers.mainThread())?.let {
                val setPagesDisposable = it.subscribeBy(onError = { throwable ->
                    renderError(throwable)
                }, onSuccess = { pageState ->
                    val pagePosition = pageState.pagePosition.index
                    setTabContentDescription(pagePosition)

                    if (pagePosition != lastPageIndex) {
                        lastPageIndex = pagePosition
                        viewPager.removeOnPageChangeListener(analyticsOnPageChangeListener)
                        viewPager.setCurrentItem(pagePosition)
                        viewPager.addOnPageChangeListener(analyticsOnPageChangeListener)
                        analyticsOnPageChangeListener.onPageSelected(pagePosition)
                    }

                    pageState.updates?.let {
                        for (update in it) {
                            if (update.position is PositionViewModel.Schedule) {
                                pagerAdapter?.updatePosition(update)
                            }
                        }
                    }
                })

                setPagesDisposables.clear()
                // Kept in disposables, so the clear in the next onStart ends it.
                disposables += setPagesDisposable
            }
        }

        viewState.positionData?.let { position ->
            if (newLoadSuccess) {
                // On a new load the day selector is placed on the day position from the state.
                daySelector.updatePosition(PositionUpdate(position.dayPosition, false))
            }
            hasUpdatedSchedulePosition = false
            position.updates?.forEach {
                when (it.position) {
                    is PositionViewModel.Day -> {
                        daySelector.updatePosition(it)
                        hasUpdatedSchedulePosition = true
                        // The header shows the update's day, or the state's day position when the
                        // update has none.
                        showHeaderText(it.position.day ?: position.dayPosition.day)
                    }
                    is PositionViewModel.Schedule -> {
                        // Schedule updates are skipped when the data changed, since setPages
                        // already got positionData.
                        if (!viewState.dataChanged) {
                            pagerAdapter?.updatePosition(it)
                            hasUpdatedSchedulePosition = true
                            showHeaderText(it.position.day ?: position.dayPosition.day)
                        }
                    }
                    else -> {}
                }
            }

            // Fallback when no update was applied and the data is unchanged; it runs if updates is
            // an empty list but not if it is null.
            if (!hasUpdatedSchedulePosition && !viewState.dataChanged) {
                if (position.updates != null) {
                    position.userSchedulePosition?.let {
                        val posUpdate = PositionUpdate(it, false)
                        pagerAdapter?.updatePosition(posUpdate)
                    }
                }
            }

            // Keeps the activity title in step with the current day position.
            updateMonth(position.dayPosition.day)
        }


        viewState.positionData?.pagePosition?.let { position ->
            data?.pages?.let { pages ->
                // update filter id if current page changed
                pages[position.index]?.let { page ->
                    if (filterId != page.filterId) {
                        filterId = page.filterId
                        filterHelpers.forEach { f -> f.doUpdate(filterId) }
                    }
                }
            }
        }

        // Any pending take-over action is handled after the content is shown.
        renderActionTakeOver(viewState)

        // Marks the load as done, so the next success with unchanged data skips resetting days and
        // pages.
        lastLoadSuccess = true

        if (viewState.authState == AuthState.REQUESTED) {
            AttendeeApi.getInstance().login(activity, attendeeActivatedListener)
            // Moving to AUTHENTICATING right away stops the next render from starting the login
            // again.
            onIntent(MviScheduleIntent.AuthChange(AuthState.AUTHENTICATING))
        }

        // After login with no chips yet, the chips are built so logged-in filters appear.
        if (viewState.authState == AuthState.AUTHENTICATED && easyFilterChips.isEmpty()) {
            populateEasyFilterChips(Product.getInstance().get(FiltersScreenComponent::class))
        }

    }

    /**
     * Gives the previous tab its plain text as description and marks the new tab as selected;
     * getTabAt returns null out of range, so the first call skips the old tab.
     */
    private fun setTabContentDescription(selectedTabIndex: Int) {
        val lastTab = tabLayout.getTabAt(lastTabPosition)
        val thisTab = tabLayout.getTabAt(selectedTabIndex)

        lastTab?.also {
            it.contentDescription = it.text
        }

        thisTab?.also {
            it.contentDescription = applicationContext
                    .getString(R.string.selected_tab_content_description, it.text)
        }

        lastTabPosition = selectedTabIndex
    }

    override fun renderLoading() {
        super.renderLoading()
        daySelector.gone()
        daySelectorDivider.gone()
        tabLayout.gone()
        viewPager.gone()
        // Resetting this makes the next success count as a new load; the analytics page list is
        // cleared.
        lastLoadSuccess = false
        analyticsOnPageChangeListener.clearPages()
        filterBarView.gone()
    }

    override fun renderEmpty() {
        super.renderEmpty()
        daySelector.gone()
        daySelectorDivider.gone()
        tabLayout.gone()
        viewPager.gone()
        // Same reset as loading: content hidden, next success counts as a new load.
        lastLoadSuccess = false
        analyticsOnPageChangeListener.clearPages()
        filterBarView.gone()
    }

    override fun renderError(e: Throwable?) {
        super.renderError(e)
        e?.let {
            // The message falls back to an empty string when the throwable has none.
            Log.e(TAG, e.message ?: "", e)
        }
        daySelector.gone()
        daySelectorDivider.gone()
        tabLayout.gone()
        viewPager.gone()
        lastLoadSuccess = false
        analyticsOnPageChangeListener.clearPages()
        filterBarView.gone()
    }

    /**
     * Only RenderReady is handled; the action is consumed with the callback's value when taken
     * over, otherwise with the current action itself.
     */
    protected open fun renderActionTakeOver(state: ScheduleViewState) {
        val renderState = state.takeOverRenderState
        when (renderState) {
            is TakeOverRenderState.RenderReady -> {
                val current = renderState.current
                val activity = requireActivity()
                val takenOver = actionRegistry.takeOverIfPossible(activity, current) {
                    onIntent(MviScheduleIntent.ConsumeTakeOverAction(current, it))
                }
                if (!takenOver) {
                    onIntent(MviScheduleIntent.ConsumeTakeOverAction(current, current))
                }
            }
            else -> {}
        }
    }

    protected open fun applyTheme(theme: ScheduleTheme) {
        daySelector.setBackgroundColor(theme.daySelectorBackgroundColor)
        tabContainer.setBackgroundColor(theme.tabContainerBackgroundColor)
        tabsCardView.strokeColor = theme.tabBorderColor
        tabLayout.setTabTextColors(theme.tabUnSelectedTextColor, theme.tabSelectedTextColor)
        tabLayout.setSelectedTabIndicatorColor(theme.tabIndicatorColor)
        tabLayout.setBackgroundColor(theme.tabBackgroundColor)
        daySelectorDivider.setBackgroundColor(theme.daySelectorDividerColor)
        sectionheader.setTextColor(theme.sectionHeaderTextColor)
        // The gradient is only applied when the header background is a GradientDrawable; other
        // backgrounds are left as they are.
        val drawable = sectionHeaderContainer.background as? GradientDrawable
        drawable?.apply {
            colors = intArrayOf(theme.sectionHeaderBackgroundColor, theme.sectionHeaderBackgroundColorGradient)
            angle(theme.sectionHeaderBackgroundColorGradientAngle)
        }
    }

    /**
     * Tracks a screen view only when nav is present.
     */
    protected open fun trackScreenView() {
        nav?.let { nav ->
            ScreenViewUtil.trackScreenView(ScheduleScreenView(nav))
        }
    }

    private fun showHeaderText(day: ZonedDateTime?) {
        // The formatter returns the visible header text and a separate accessibility description
        // for the given day.
        val (headerText, headerDescription) = scheduleDateFormatter.formatSectionDay(day)

        sectionheader.text = headerText
        sectionheader.contentDescription = headerDescription
    }
}
