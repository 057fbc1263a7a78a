/*
 * Shows a full-screen "discover more" screen built with Compose and wires it to an activity-scoped
 * view model and to analytics. onCreate turns the navigation URI into a DiscoverMore value.
 * onCreateView starts theme resource loading in the background and builds the Compose content.
 * onViewCreated then sends a Load intent for that value. Later user intents go to the view model,
 * track events go to the analytics use case, and dismissing the screen finishes the host activity.
 */
package com.pritelor.library.feature.discover.view.discovermore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.core.util.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.discover.DiscoverMoreScreenComponent
import com.pritelor.library.feature.discover.DiscoverScreenComponent
import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.semantics.DiscoverSemantics
import com.pritelor.library.feature.discover.semantics.attendeejourney.AttendeeJourneySemantics
import com.pritelor.library.feature.discover.util.DiscoverActionBarHelper
import com.pritelor.library.feature.discover.view.init.DiscoverMore
import com.pritelor.library.feature.discover.view.model.discovermore.DiscoverMoreViewModel
import com.pritelor.library.feature.discover.view.theme.DiscoverScreenTheme
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme
import com.selbero.azimov.fragments.AzimovFragmentImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class DiscoverMoreFragment : AzimovFragmentImpl() {

    /**
     * These lazy open properties let a subclass swap in its own dependencies, and each is resolved
     * only when first read.
     */
    protected open val moreComponent: DiscoverMoreScreenComponent by lazy {
        Product().get(DiscoverMoreScreenComponent::class)
    }

    protected open val component: DiscoverScreenComponent by lazy {
        Product().get(DiscoverScreenComponent::class)
    }

    protected open val theme: DiscoverTheme by lazy { component.theme }

    protected open val config: DiscoverConfig by lazy { component.appComponent.config }

    protected open val semantics: DiscoverSemantics by lazy { component.appComponent.semantics }

    protected open val actionBarHelper: DiscoverActionBarHelper by lazy {
        DiscoverActionBarHelper(requireContext())
    }

    protected open val attendeeJourneySemantics: AttendeeJourneySemantics by lazy { component.appComponent.attendeeJourneySemantics }

    /**
     * Scoped to the activity rather than the fragment, so its state outlives a recreated fragment
     * view and is shared with anything else in that activity that asks for this class.
     */
    protected open val viewModel: DiscoverMoreViewModel by lazy {
        ViewModelProvider(requireActivity(), moreComponent.viewModelFactory)
            .get(DiscoverMoreViewModel::class.java)
    }

    /**
     * Stays null when there is no nav URI, and while it is null the screen composes nothing and no
     * Load intent is sent.
     */
    var discoverMore: DiscoverMore? = null

    private val analyticsTrackUseCase: AnalyticsTrackUseCase by lazy {
        Product()[AnalyticsComponent::class].analyticsTrackUseCase
    }

    /**
     * Runs work on the IO dispatcher so resource loading stays off the main thread.
     */
    private val coroutineScope = CoroutineScope(Job() + Dispatchers.IO)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If nav or its URI is null, parsing is skipped and discoverMore stays unset.
        nav?.toUri()?.let {
            discoverMore = moreComponent.navParser.parseNavUri(it)
        }
        // Full-screen mode is enabled and the action bar hidden, so the Compose screen takes the
        // whole window.
        actionBarHelper.enableFullScreen(requireActivity())
        actionBar?.hide()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The two loads run concurrently, and composition below does not wait for either of them.
        coroutineScope.launch {
            theme.loadResources(requireContext())
        }
        coroutineScope.launch {
            component.scheduleScreenComponent.theme.loadResources(requireContext())
        }
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the view tree's lifecycle, so it ends with the
            // fragment's view rather than when the window detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                DiscoverScreenTheme(false) {
                    // DiscoverMoreScreen is shown only if parsing in onCreate produced a value.
                    discoverMore?.let { discoverMore ->
                        DiscoverMoreScreen(
                            theme,
                            semantics,
                            attendeeJourneySemantics,
                            viewModel,
                            discoverMore,
                            onIntent = { intent ->
                                onIntent(intent)
                            },
                            onDismiss = {
                                requireActivity().finish()
                            },
                            onTrack = this@DiscoverMoreFragment::makeTrackCall)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        discoverMore?.let {
            // Runs on each view creation, so a recreated view asks the shared view model to load
            // again.
            viewModel.onIntent(DiscoverMoreViewIntent.Load(it))
        }
    }

    fun onIntent(intent: DiscoverMoreViewIntent) {
        viewModel.onIntent(intent)
    }

    /**
     * Passed to the screen as onTrack, so Compose code can record events without holding the
     * analytics use case.
     */
    fun makeTrackCall(trackEvent: TrackEvent) {
        analyticsTrackUseCase.track(trackEvent)
    }
}
