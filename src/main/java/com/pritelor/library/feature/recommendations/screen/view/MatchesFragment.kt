/*
 * Shows a paged list of recommended matches along with an ad banner, a header and an empty or
 * error view. onViewCreated first derives apiSource, objectTypes and detailDisplayTypes from nav,
 * then builds the views; the header and the cell factory read those values, so that order matters.
 * Each onResume sends a Load intent to the view model, and its state flow drives render. A Data
 * state carries a Flow of PagingData that goes into the paging adapter. Empty and Error states
 * show a view whose button depends on the attendee's login, badge and tag state. Bus login events
 * trigger a fresh load.
 */
package com.pritelor.library.feature.recommendations.screen.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.core.model.Product
import com.pritelor.library.feature.recommendations.R
import com.pritelor.library.feature.recommendations.app.RecommendationsAppComponent
import com.pritelor.library.feature.recommendations.app.domain.ObjectTypeDTO
import com.pritelor.library.feature.recommendations.screen.RecommendationsScreenComponent
import com.pritelor.library.feature.recommendations.screen.RecommendationsScreenComponentFactory
import com.pritelor.library.feature.recommendations.screen.view.analytics.MatchesScreenView
import com.pritelor.library.feature.recommendations.screen.view.cells.MatchViewFactory
import com.pritelor.library.feature.recommendations.screen.view.model.MatchViewModel
import com.pritelor.library.feature.recommendations.screen.view.paging.MatchesPagingAdapter
import com.pritelor.library.feature.recommendations.screen.view.paging.MatchesPagingHeaderAdapter
import com.pritelor.library.feature.recommendations.screen.view.paging.MatchesPagingLoadStateAdapter
import com.pritelor.library.feature.schedule.view.widget.gone
import com.pritelor.library.feature.schedule.view.widget.visible
import com.squareup.otto.Subscribe
import com.selbero.azimov.R as Razimov
import com.selbero.azimov.controllers.AdController
import com.selbero.azimov.fragments.AzimovFragmentImpl
import com.selbero.azimov.fragments.analytics.ScreenViewUtil
import com.selbero.azimov.interfaces.AdControllerObserver
import com.selbero.azimov.model.Theme
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.pojo.AdPage
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.Restrictions
import com.selbero.azimov.util.AndroidUtil
import com.selbero.azimov.util.BottomBarUtil
import com.selbero.azimov.util.ReplaceInfoUtil
import com.selbero.azimov.view.BottomBarView
import com.selbero.azimov.view.emptyview.EmptyView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Open base screen: every view setup and render step is an open method, so subclasses can swap
 * single steps and keep the lifecycle wiring.
 */
open class MatchesFragment: AzimovFragmentImpl(), AdControllerObserver {
    // State
    protected var apiSource: String? = null
    /**
     * initScreenFromNav sets this to either an empty set or exactly one entry, built from the
     * first object type in nav.
     */
    protected var objectTypes: Set<ObjectTypeDTO> = emptySet()
    /**
     * Passed unchanged into every Load intent.
     */
    protected var detailDisplayTypes: Set<String> = emptySet()

    private fun getViewFactory(objectTypes: Set<ObjectTypeDTO>): MatchViewFactory {
        return MatchViewFactory(requireActivity(), objectTypes)
    }

    /**
     * Resets all three fields first, so a call without nav clears earlier values instead of
     * keeping them. Only the first object type is used, and a sub type is attached only when the
     * "sub_type" query value is non-empty. For example, types ["a","b"] with an empty sub_type
     * give setOf(ObjectTypeDTO("a", null)).
     */
    protected open fun initScreenFromNav() {
        objectTypes = emptySet()
        detailDisplayTypes = emptySet()
        var objectType = ""
        var objectSubType: String? = null
        apiSource = null
        nav?.let {
            if (it.source != null) {
                // A null source leaves apiSource at the null set above.
                apiSource  = it.source
            }
            detailDisplayTypes = it.detailDisplayTypes.toSet()

            val objectTypes = it.objTypes()
            if (objectTypes != null && objectTypes.isNotEmpty()) {
                objectType = objectTypes.first()
                val subType = it.getQueryString("sub_type")
                if (!TextUtils.isEmpty(subType)) {
                    objectSubType = subType
                }
                this.objectTypes = setOf(ObjectTypeDTO(objectType, objectSubType))
            }
        }
    }

    // Screen components
    private val screenComponent: RecommendationsScreenComponent by lazy {
        // Built lazily on first use, which is initHeaderView during onViewCreated.
        AndroidUtil.getDiFactoryProvider().getService(RecommendationsScreenComponentFactory::class.java)
            .createRecommendationsScreenComponent()
    }

    // ViewModel
    private val viewModel: MatchesScreenViewModel by lazy {
        // Scoped to the activity, not the fragment, so the same view model instance outlives this
        // fragment's view and is shared with other fragments of that activity asking for the same
        // class.
        ViewModelProvider(requireActivity(), screenComponent.getViewModelFactory()).get(MatchesScreenViewModel::class.java)
    }

    // UI Components
    protected open lateinit var loadingView: ProgressBar
    /**
     * Nullable because createBottomBar accepts a possibly null view from BottomBarUtil.
     */
    protected open var bottomBarView: BottomBarView? = null
    protected open lateinit var recyclerView: RecyclerView
    protected open lateinit var imageSwitcher: ImageSwitcher
    protected open lateinit var emptyViewContainer: EmptyView
    protected open lateinit var emptyView: EmptyView
    protected open lateinit var emptyViewTextTitle: TextView
    protected open lateinit var emptyViewTextSubtitle: TextView
    protected open lateinit var emptyViewImageIcon: ImageView
    protected open lateinit var emptyViewButtonLogin: Button
    /**
     * Stays null when the header factory returns no view; initRecyclerView then omits the header.
     */
    protected var headerAdapter: MatchesPagingHeaderAdapter? = null
    /**
     * Holds the collection of the current Data flow, so a later Data state can cancel it before
     * starting its own.
     */
    private var pagingDataJob: Job? = null
    protected open lateinit var pagingAdapter: MatchesPagingAdapter
    protected open lateinit var adController: AdController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_paging_matches, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before the init calls, because the header view and the cell factory are built
        // from apiSource and objectTypes.
        initScreenFromNav()

        // Init views
        initLoadingView(view)
        // initHeaderView has to run before initRecyclerView, which reads headerAdapter once when
        // it builds the adapter chain.
        initHeaderView(view)
        initBottomBar(view)
        initAdvertBanner(view)
        // initEmptyView fills the lateinit empty-view fields that renderEmpty later writes to.
        initEmptyView(view)
        initRecyclerView(view)

        // Collect UI state and render
        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle stops collecting when the view drops below STARTED and
            // resubscribes when it starts again, so render never touches views while the screen is
            // stopped.
            viewModel.state()
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect {
                    render(it)
                }
        }

        // Collect adapter load state
        viewLifecycleOwner.lifecycleScope.launch {
            pagingAdapter.loadStateFlow.collect {
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // adController is assigned in onViewCreated, which runs before onStart, so ads run only
        // between onStart and onStop.
        adController.startAds()
    }

    override fun onStop() {
        super.onStop()

        adController.stopAds()
    }

    override fun onResume() {
        super.onResume()

        // Registered only while resumed, so the two @Subscribe handlers below never fire while
        // paused.
        BusProvider.register(this)
        trackScreenView()
        // Every resume issues a new Load, including returns from other screens.
        refreshData()
    }

    override fun onPause() {
        super.onPause()

        BusProvider.unregister(this)
    }

    protected open fun refreshData() {
        // The intent carries whatever initScreenFromNav last stored.
        onIntent(
            MatchesViewIntent.Load(
                apiSource,
                objectTypes,
                detailDisplayTypes,
            )
        )
    }

    protected open fun onIntent(intent: MatchesViewIntent) {
        viewModel.onIntent(intent)
    }

    protected open fun render(viewState: MatchesViewState) {
        when (viewState) {
            is MatchesViewState.Loading -> renderLoading()
            is MatchesViewState.Empty -> renderEmpty()
            is MatchesViewState.Error -> renderError(viewState.error)
            is MatchesViewState.Data -> renderSuccess(viewState.data)
        }
    }

    protected open fun renderLoading() {
        // Each render branch leaves at most one of loader, empty container and list visible.
        loadingView.visible()
        emptyViewContainer.gone()
        recyclerView.gone()
    }

    protected open fun renderEmpty() {
        // Rebuilt on every empty render, so the button and texts follow the attendee's current
        // login state.
        val defaultEmptyView = buildDefaultEmptyView(emptyView)
        updateDefaultEmptyView(defaultEmptyView)

        emptyViewContainer.visible()
        recyclerView.gone()
        loadingView.gone()
    }

    protected open fun renderError(e: Throwable?) {
        // For now we'll treat it as empty
        renderEmpty()
    }

    protected open fun renderSuccess(data: kotlinx.coroutines.flow.Flow<PagingData<MatchViewModel>>) {
        // Stops the previous flow from submitting into the same adapter after a newer Data state
        // arrives.
        pagingDataJob?.cancel()
        pagingDataJob = viewLifecycleOwner.lifecycleScope.launch {
            loadingView.gone()
            emptyViewContainer.gone()
            recyclerView.visible()

            // collectLatest cancels the pending submitData of the older PagingData as soon as a
            // newer one is emitted.
            data.collectLatest {
                pagingAdapter.submitData(it)
            }
        }
    }

    protected open fun initLoadingView(view: View) {
        loadingView = view.findViewById(R.id.progress_loader)
    }

    protected open fun initHeaderView(view: View) {
        // Used only as the parent passed to createHeaderView; it is never attached to the view
        // tree.
        val tmp = RelativeLayout(activity)
        val headerView = screenComponent.getMatchesHeaderFactory().createHeaderView(apiSource, objectTypes.toList(), tmp)
        headerView?.let {  headerAdapter = MatchesPagingHeaderAdapter(it) }

    }

    protected open fun initBottomBar(view: View) {
        createBottomBar(BottomBarUtil.getBottomBar(view, R.id.bbv_bottom_bar))
    }

    protected open fun initAdvertBanner(view: View) {
        imageSwitcher = view.findViewById(R.id.is_switcher)

        // The ad page string comes from nav and is null when nav is null; AdPage.matches() is
        // passed as the second argument.
        adController = AdController(AdController.getPageFromString(nav?.getAdPage(), AdPage.matches()), imageSwitcher, this)
    }

    protected open fun initRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Scrolling that hides the banner also pauses ad rotation, and showing it again resumes
        // rotation. This relies on adController and imageSwitcher from initAdvertBanner.
        recyclerView.addOnScrollListener(object : HidingScrollListener() {
            override fun onHide() {
                adController.pauseAds()
                imageSwitcher.gone()
            }

            override fun onShow() {
                adController.resumeAds()
                imageSwitcher.visible()
            }
        })

        val factory = getViewFactory(objectTypes)

        pagingAdapter = MatchesPagingAdapter(requireActivity(), factory)

        // withLoadStateFooter wraps pagingAdapter and the footer, so the final order is header,
        // items, load-state footer.
        val loadStateAdapter = pagingAdapter.withLoadStateFooter(MatchesPagingLoadStateAdapter())

        val concatAdapter = headerAdapter?.let {
            val adapter = ConcatAdapter(it, loadStateAdapter)
            adapter
        } ?: loadStateAdapter
        recyclerView.adapter = concatAdapter
    }

    protected open fun initEmptyView(view: View) {
        emptyViewContainer = view.findViewById(R.id.empty)
        emptyView = createEmptyView()
        // The empty view gets the theme's main background color before it is added to the
        // container.
        val bgColor = Theme.getColor(context, Razimov.color.default_main_bg)
        emptyView.setBackgroundColor(bgColor)
        emptyViewContainer.addView(emptyView)
    }

    protected open fun createBottomBar(view: BottomBarView?) {
        bottomBarView = view
        bottomBarView?.style()
        bottomBarView?.gone()
    }

    protected open fun createEmptyView(): EmptyView {
        val emptyView = EmptyView(requireActivity())
        val v = EmptyView.Builder.with(emptyView).build()

        // The four lateinit empty-view fields are looked up in state view 0 of the built view, so
        // they are usable only after this method has run.
        val stateView = v.getStateView(0)
        emptyViewTextTitle = stateView.findViewById(Razimov.id.empty_title)
        emptyViewTextSubtitle = stateView.findViewById(Razimov.id.empty_subtitle)
        emptyViewImageIcon = stateView.findViewById(Razimov.id.empty_picture)
        emptyViewButtonLogin = stateView.findViewById(Razimov.id.btn_utility)

        return v
    }

    protected open fun buildDefaultEmptyView(emptyView: EmptyView): DefaultEmptyView {
        val attendeeApi = AttendeeApi.getInstance()
        val showAddTagBtn = Product.getInstance()
            .getAppComponent(RecommendationsAppComponent::class.java)
            .recommendationsConfig
            .matchesEmptyViewShowAddTagsBtn()
        // Non-null when any requested object type has type "a". It only feeds the hasAttendees
        // flag and the tag branch below.
        val hasAttendees = objectTypes.firstOrNull {
            it.type == "a"
        }

        val builder = DefaultEmptyView.Builder(screenComponent.getSemantics())
            .apply {
                this.attendeeApi(attendeeApi)
                this.hasAttendees(hasAttendees != null)
                this.hasAttendeePermission(Restrictions.getInstance().isAllowed(Restrictions.Permission.attendee_list))
            }

        when {
            // The branches are checked in order, and only the first match sets a click listener.
            // For example, a logged-in user who needs badge activation gets the activation action
            // even if the tag conditions also hold.
            !attendeeApi.isLoggedIn -> {
                builder.onClickListener {
                    activity?.let {
                        // show the loading state while logging in
                        emptyView.setState(EmptyView.STATE_LOADING)

                        AttendeeApi.getInstance().login(it, object : AttendeeApi.OnAttendeeActivatedListener {
                            // All three outcomes only restore the default state; no reload happens
                            // here.
                            override fun onAttendeeActivated(newAttendee: Boolean) = emptyView.setState(EmptyView.STATE_DEFAULT)
                            override fun onFail() = emptyView.setState(EmptyView.STATE_DEFAULT)
                            override fun onCancel() = emptyView.setState(EmptyView.STATE_DEFAULT)
                        })
                    }
                }
            }
            attendeeApi.needsBadgeActivation() -> {
                builder.onClickListener {
                    activity?.let {
                        // Reloads only when activated is exactly true; false or null leaves the
                        // empty view as it is.
                        AttendeeApi.getInstance().activateBadge(it) { activated ->
                            if (activated == true) {
                                refreshData()
                            }
                        }
                    }
                }
            }
            // Requires an attendee object type, a present attendee DB and the config flag
            // together.
            hasAttendees != null && attendeeApi.isDBPresent && showAddTagBtn -> {
                builder.onClickListener {
                    //navigate to tags selection screen and set attendee serial
                    val nav = Nav("/tags_selection")
                    // The current attendee id is passed as the serial of the tags_selection nav.
                    nav.serial = AttendeeApi.getInstance().currentAttendeeId.toString()
                    ReplaceInfoUtil.post(nav)
                }
            }
            else -> {
                // Nothing
            }
        }

        return builder.build()
    }

    protected open fun updateDefaultEmptyView(defaultEmptyView: DefaultEmptyView) {

        // Texts, icon and button are refreshed only for the default state; for other states only
        // setState below runs.
        if(defaultEmptyView.state == EmptyView.STATE_DEFAULT) {
            emptyViewTextTitle.text = defaultEmptyView.title
            emptyViewTextTitle.visible()
            emptyViewTextSubtitle.text = defaultEmptyView.subTitle
            emptyViewTextSubtitle.visible()
            emptyViewImageIcon.setImageResource(defaultEmptyView.iconResId)
            emptyViewImageIcon.visible()
            val clickListener = defaultEmptyView.buttonOnClick
            // With no click listener the button is hidden, so a stale listener from an earlier
            // render is never visible.
            if (clickListener != null) {
                emptyViewButtonLogin.setText(defaultEmptyView.buttonText)
                emptyViewButtonLogin.setOnClickListener(clickListener)
                emptyViewButtonLogin.visible()
            } else {
                emptyViewButtonLogin.gone()
            }
        }
        // Applied in every case, so a non-default state from the builder still switches the view.
        emptyView.setState(defaultEmptyView.state)
    }

    /**
     * Banner height changes do not affect this layout.
     */
    override fun onNewAdShown(height: Int) {
        // Ignore
    }

    protected open fun trackScreenView() {
        // No screen view is tracked when nav is null.
        nav?.let {
            ScreenViewUtil.trackScreenView(MatchesScreenView(it))
        }
    }

    /**
     * Otto picks a handler by its parameter type, so these two same-named overloads receive
     * different events, and both reload.
     */
    @Subscribe
    fun onAttendeeLogin(onAttendeeDbReady: AttendeeApi.OnAttendeeDbReady) {
        refreshData()
    }

    @Subscribe
    fun onAttendeeLogin(onAttendeeLogin: AttendeeApi.OnAttendeeLogin) {
        refreshData()
    }
}
