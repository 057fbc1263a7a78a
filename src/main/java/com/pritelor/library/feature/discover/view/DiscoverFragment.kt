/*
 * Hosts the Discover screen as a Compose view inside a fragment and turns lifecycle events and
 * login results into DiscoverViewIntent values for a shared view model. Its dependencies come
 * lazily from a DiscoverScreenComponent, so the component is only looked up on first use. onCreate
 * reads the sequence id from the nav URI. onCreateView starts theme resource loading in the
 * background and builds the Compose content. onResume sends a Load intent only when the state is
 * Uninitialized or Error, and then tracks a screen view. Menu items added by parents are cleared
 * so the app bar belongs to this screen.
 */
package com.pritelor.library.feature.discover.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.core.util.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.discover.DiscoverScreenComponent
import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.semantics.DiscoverSemantics
import com.pritelor.library.feature.discover.semantics.attendeejourney.AttendeeJourneySemantics
import com.pritelor.library.feature.discover.util.DiscoverActionBarHelper
import com.pritelor.library.feature.discover.view.model.DiscoverViewIntent
import com.pritelor.library.feature.discover.view.model.DiscoverViewModel
import com.pritelor.library.feature.discover.view.model.discover.DiscoverUiState
import com.pritelor.library.feature.discover.view.theme.DiscoverScreenTheme
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.analytics.DiscoverScreenView
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.selbero.azimov.fragments.AzimovFragmentImpl
import com.selbero.azimov.fragments.analytics.ScreenViewUtil
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.ReplaceInfoUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Container fragment for the Discover screen. It
 * relinquishes all control of the Action Bar to its contained view.
 */
internal open class DiscoverFragment : AzimovFragmentImpl() {
    /**
     * Holds the value of the "id" query parameter of the nav URI. It is null when nav, its URI or
     * the parameter is missing, and it is passed as is to each Load intent.
     */
    private var discoverSequenceId: String? = null
    /**
     * Resolved once, on first access; every lazy dependency below reads through it, so first use
     * of any of them triggers this lookup.
     */
    protected val component: DiscoverScreenComponent by lazy {
        Product().get(DiscoverScreenComponent::class)
    }
    internal val theme: DiscoverTheme by lazy {
        component.theme
    }
    internal val config: DiscoverConfig by lazy {
        component.appComponent.config
    }

    internal val semantics: DiscoverSemantics by lazy {
        component.appComponent.semantics
    }
    internal val attendeeJourneySemantics: AttendeeJourneySemantics by lazy {
        component.appComponent.attendeeJourneySemantics
    }
    internal val actionBarHelper by lazy {
        DiscoverActionBarHelper(requireContext())
    }

    /**
     * Scoped to the hosting activity rather than this fragment, so the state outlives fragment
     * recreation, and other users of the same activity provider get the same instance.
     */
    internal val viewModel: DiscoverViewModel by lazy {
        val fragment = requireActivity()
        ViewModelProvider(fragment, component.viewModelFactory)[DiscoverViewModel::class.java]
    }

    private val analyticsTrackUseCase: AnalyticsTrackUseCase by lazy {
        component.analyticsTrackUseCase
    }

    /**
     * Fail and cancel both map to NOT_AUTHENTICATED, and only activation maps to AUTHENTICATED;
     * profileJustCreated is not used.
     */
    private val attendeeActivatedListener = object : AttendeeApi.OnAttendeeActivatedListener {
        override fun onFail() {
            // we failed to authenticate.
            onIntent(DiscoverViewIntent.AuthChange(AuthState.NOT_AUTHENTICATED))
        }

        override fun onCancel() {
            // we cancelled the authentication, abort.
            onIntent(DiscoverViewIntent.AuthChange(AuthState.NOT_AUTHENTICATED))
        }

        override fun onAttendeeActivated(profileJustCreated: Boolean) {
            // we are authenticated.
            onIntent(DiscoverViewIntent.AuthChange(AuthState.AUTHENTICATED))
        }
    }

    /**
     * The trailing Unit keeps this lambda typed as () -> Unit. AUTHENTICATING is sent after login
     * is requested, so the UI can show progress until the listener reports.
     */
    internal val launchLogin = {
        // trigger login.
        AttendeeApi.getInstance().login(activity, attendeeActivatedListener)

        // signal that we are authenticating, UI can update appropriately.
        onIntent(DiscoverViewIntent.AuthChange(AuthState.AUTHENTICATING))
        Unit
    }
    /**
     * Runs on the IO dispatcher under its own Job; used only for the theme resource loads in
     * onCreateView.
     */
    private val coroutineScope = CoroutineScope(Job() + Dispatchers.IO)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read once per creation; onResume reuses this value for every reload.
        discoverSequenceId = nav?.toUri()?.getQueryParameter(ID_QUERY_PARAMETER)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // this fragment takes control of the app bar for itself so we clear
        // any menu items added by our parents.
        menu.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both loads run concurrently and are not awaited, so the Compose content is built at
        // once.
        coroutineScope.launch {
            theme.loadResources(requireContext())
        }

        // Load the schedule screen theme resources in the background as well.
        coroutineScope.launch {
            component.scheduleScreenComponent.theme.loadResources(requireContext())
        }

        // now build the UI.
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the destruction of the fragment's view
            // lifecycle, not to detaching from the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                DiscoverScreenTheme {
                    // The qualified this passes the fragment, not the ComposeView that apply would
                    // otherwise supply.
                    DiscoverFragmentOnCreateViewClosure2x1x1(this@DiscoverFragment)()
                }
            }
        }
    }

    internal fun makeTrackCall(event: TrackEvent) {
        analyticsTrackUseCase.track(event)
    }

    override fun onResume() {
        super.onResume()
        // A single snapshot of the state; nothing is collected here.
        val state = viewModel.state.value

        // we may have come back to this fragment from another so determine
        // if we should reload the data.
        if (state == DiscoverUiState.Uninitialized || state == DiscoverUiState.Error) {
            viewModel.onIntent(DiscoverViewIntent.Load(discoverSequenceId))
        }

        // Runs on every resume, whether or not a reload happened.
        trackScreenView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Because actionBarHelper is lazy, this creates the helper if nothing used it earlier.
        actionBarHelper.onDestroy()
    }

    /**
     * Single path from the login listener and the Compose callbacks to the view model.
     */
    internal fun onIntent(intent: DiscoverViewIntent) {
        viewModel.onIntent(intent)
    }

    internal fun onShowMore(nav: Nav, activity: FragmentActivity) {
        // Posts the nav first, then replaces the activity transition with the bottom slide
        // animations.
        ReplaceInfoUtil.post(nav)
        activity.overridePendingTransition(
            R.anim.discover_slide_in_bottom,
            R.anim.discover_slide_out_bottom
        )
    }

    /**
     * Analytics tracking helper.
     */
    private fun trackScreenView() {
        // No screen view is tracked when nav is null.
        nav?.let { nav ->
            ScreenViewUtil.trackScreenView(DiscoverScreenView(nav))
        }
    }

    companion object {
        /**
         * The query parameter key read from the nav URI in onCreate.
         */
        const val ID_QUERY_PARAMETER = "id"
    }
}
