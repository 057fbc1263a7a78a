/*
 * Shows the attendee journey activity details screen as a Compose view inside a fragment. onCreate
 * reads the activity id and list id from the navigation URI. onCreateView starts loading theme
 * resources on an IO coroutine and builds a ComposeView that draws the screen only when an
 * activity id is set. onViewCreated then sends a Load intent for that id to the view model. Screen
 * events come back through onIntent to the view model and through makeTrackCall to analytics.
 */
package com.pritelor.library.feature.discover.view.attendeejourney

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.core.util.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.discover.AttendeeJourneyActivityDetailsScreenComponent
import com.pritelor.library.feature.discover.DiscoverScreenComponent
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyActivityDetailsViewModel
import com.pritelor.library.feature.discover.view.theme.DiscoverScreenTheme
import com.selbero.azimov.fragments.AzimovFragmentImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class AttendeeJourneyActivityDetailsFragment : AzimovFragmentImpl() {
    //region Injection

    protected open val screenComponent by lazy {
        Product().get(AttendeeJourneyActivityDetailsScreenComponent::class)
    }
    protected open val component by lazy { Product().get(DiscoverScreenComponent::class) }
    protected open val theme by lazy { component.theme }
    protected open val attendeeJourneySemantics by lazy {
        component.appComponent.attendeeJourneySemantics
    }
    private val analyticsTrackUseCase by lazy { component.analyticsTrackUseCase }

    /**
     * The provider is scoped to the hosting activity, so this view model is shared with that
     * activity's other fragments and outlives recreation of this fragment.
     */
    protected open val viewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            screenComponent.viewModelFactory
        ).get(
            AttendeeJourneyActivityDetailsViewModel::class.java
        )
    }

    //endregion

    private val coroutineScope = CoroutineScope(Job() + Dispatchers.IO)

    //region Args
    var activityId: String? = null
    var listId: String? = null
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no nav entry both args stay null, so the screen content is never drawn and no Load
        // intent is sent.
        getNav()?.toUri()?.let { uri ->
            activityId = screenComponent.navParser.parseNavUri(uri).first
            listId = screenComponent.navParser.parseNavUri(uri).second
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        coroutineScope.launch {
            theme.loadResources(requireContext())
        }
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, which
            // ties it to the fragment's view lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                DiscoverScreenTheme {
                    // Without an activity id the theme wrapper draws empty content.
                    if (activityId != null) {
                        AttendeeJourneyActivityDetailsScreen(
                            theme = theme,
                            listId = listId,
                            attendeeJourneySemantics = attendeeJourneySemantics,
                            viewModel = viewModel,
                            makeIntentCall = ::onIntent,
                            makeTrackCall = ::makeTrackCall
                        )
                    }
                }
            }
        }
    }

    fun onIntent(intent: AttendeeJourneyActivityDetailsIntent) {
        viewModel.onIntent(intent)
    }

    private fun makeTrackCall(event: TrackEvent) {
        analyticsTrackUseCase.track(event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a view rebuilt from the back stack loads the details
        // again.
        activityId?.let({ id ->
            viewModel.onIntent(AttendeeJourneyActivityDetailsIntent.Load(activityId = id))
        })
    }

}
