/*
 * Shows a list of sessions filtered by the navigation URI, backed by an MviSessionsViewModel taken
 * from the activity's ViewModelProvider. Reading the view model for the first time parses the URI,
 * initializes the view model with the parsed bundle and sets screenTitle. onStart subscribes to
 * the view model's state stream, rendering each state on the main thread, and then styles the
 * action bar title. onResume records a screen view whenever nav is present.
 */
package com.pritelor.library.feature.schedule.view

import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.SessionsScreenComponent
import com.pritelor.library.feature.schedule.analytics.SessionsScreenView
import com.pritelor.library.feature.schedule.view.state.MviDataState
import com.selbero.azimov.fragments.analytics.ScreenViewUtil
import com.selbero.azimov.model.Theme
import com.selbero.azimov.util.CustomFont
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

open class SessionsFragment : ScheduleListFragment() {

    override val screenComponent: SessionsScreenComponent =
        Product.getInstance().get(SessionsScreenComponent::class)

    /**
     * Because the provider is scoped to the activity, fragments in the same activity share one
     * instance, and each fragment's first read calls initialize on it again with that fragment's
     * URI.
     */
    override val viewModel: MviSessionsViewModel by lazy {
        val viewModel =
            ViewModelProvider(requireActivity(), screenComponent.viewModelFactory).get(
                MviSessionsViewModel::class.java
            )
        nav?.toUri()?.let { nav ->
            screenTitle = nav.getQueryParameter("title")
                ?: appComponent.semantics.scheduleFilteredListTitle
            val sessionsViewModelNavBundle = screenComponent.navParser.parseNavUri(nav)
            viewModel.initialize(sessionsViewModelNavBundle)
        }
        viewModel
    }

    private var screenTitle: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_sessions
    }

    override fun getEmptyViewId(): Int {
        return R.id.ev_sessions
    }

    override fun getRecyclerViewId(): Int {
        return R.id.rv_sessions
    }

    override fun onStart() {
        // Reading viewModel for the subscription runs the lazy initializer, so screenTitle is
        // already set when the action bar block reads it below.
        super.onStart()
        // Clear disposables
        disposables.clear()

        // Set up view state subscriber
        disposables += viewModel.sessionsViewState
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { render(it as MviDataState<*>) },
                onError = { t -> renderError(t) })

        // Set action bar title
        actionBar?.let { actionBar ->
            val customFont = CustomFont.getInstance(requireContext())
            val sp = customFont.applyFont(
                screenTitle,
                resources.getInteger(com.selbero.azimov.R.integer.actionbar_textStyle)
            )
            // The span runs from 0 to sp.length, so the theme color covers the whole title.
            sp.setSpan(
                ForegroundColorSpan(screenComponent.theme.actionBarTextColor),
                0,
                sp.length,
                0
            )
            actionBar.title = sp
        }
    }

    /**
     * Gets the empty view; the view displayed when the list is empty.
     *
     * @param root of the layout to search
     * @return the empty view instance
     */
    override fun getEmptyView(root: View): EmptyView {
        val drawable = Theme.DrawableBuilder.with(R.drawable.ic_clock).build()
        // The tint is skipped when the builder returns no drawable.
        drawable?.setTint(screenComponent.theme.emptyAgendaIconColor)
        return EmptyView.Builder.with(root.findViewById(getEmptyViewId()))
            .state(EmptyView.STATE_DEFAULT)
            .title(appComponent.semantics.filteredListEmptyTitle)
            .subtitle(appComponent.semantics.filteredListEmptySubtitle)
            .picture(drawable)
            .build()
    }

    override fun onResume() {
        super.onResume()
        trackScreenView()
    }

    private fun trackScreenView() {
        // Without nav there is nothing to build SessionsScreenView from, so no view is tracked.
        nav?.let {
            val screenView = SessionsScreenView(it)
            ScreenViewUtil.trackScreenView(screenView)
        }
    }
}
