/*
 * Renders one Discover container by index. It looks up the ContainerUiState at that position,
 * branches on its type, casts it to the matching UI-state subclass and calls the section
 * composable for that subclass. The section states, callbacks and view state captured in the
 * constructor are passed down, mostly wrapped in small closure objects built during composition.
 * Welcome items also launch two effects and draw a date header below the section. Types with no
 * branch only log a warning and emit nothing.
 */
package com.pritelor.library.feature.discover.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.pritelor.actions.api.ActionModel
import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.view.common.DateHeader
import com.pritelor.library.feature.discover.view.model.DiscoverViewIntent
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.model.container.ContainerType
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState
import com.pritelor.library.feature.discover.view.model.discover.DiscoverUiState
import com.pritelor.library.feature.discover.view.model.entities.EntitiesUiState
import com.pritelor.library.feature.discover.view.model.quicklinks.QuickLinksSection
import com.pritelor.library.feature.discover.view.model.quicklinks.QuickLinksUiState
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import com.pritelor.library.feature.discover.view.model.welcome.WelcomeUiState
import com.pritelor.library.feature.discover.view.sections.attendeejourney.CollapsedActivitiesSection
import com.pritelor.library.feature.discover.view.sections.entity.CollapsedEntitiesSection
import com.pritelor.library.feature.discover.view.sections.sessions.CollapsedSessionsSection
import com.pritelor.library.feature.discover.view.sections.welcome.WelcomeSection
import com.pritelor.library.feature.discover.view.state.AttendeeJourneySectionState
import com.pritelor.library.feature.discover.view.state.DiscoverScreenState
import com.pritelor.library.feature.discover.view.state.EntitiesSectionState
import com.pritelor.library.feature.discover.view.state.QuickLinksSectionState
import com.pritelor.library.feature.discover.view.state.SessionsSectionState
import com.pritelor.library.feature.discover.view.state.WelcomeSectionState
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.Log

/**
 * The lazy item of a Discover container: the section of its type
 */
class DiscoverScreenDiscoverScreenInvokeInlinedItemsClosure7x3(
    private val items: List<ContainerUiState>,
    private val enableFullScreen: () -> Unit,
    private val scrollState: LazyListState,
    private val onScroll: (Int) -> Unit,
    private val welcomeSectionState: WelcomeSectionState,
    private val discoverScreenState: DiscoverScreenState,
    private val formattedDate: Pair<String, String>,
    private val sessionsSectionState: SessionsSectionState,
    private val actionModelOnClick: (ActionModel) -> Unit,
    private val entitiesSectionState: EntitiesSectionState,
    private val journeySectionState: AttendeeJourneySectionState,
    private val onTrack: (TrackEvent) -> Unit,
    private val quickLinksSectionState: QuickLinksSectionState,
    private val viewState: DiscoverUiState,
    private val onShowMore: (Nav) -> Unit,
    private val onActivityStatusClick: (DiscoverViewIntent.AttendeeJourneyChecklistStatus) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this throws; the list held here must be the same one
        // whose size produced the index.
        val containerUiState = items[index]
        // Each branch's cast depends on the type field agreeing with the runtime class; a
        // container whose type says one thing but whose class is another fails with
        // ClassCastException during composition.
        when (containerUiState.type) {
            ContainerType.WELCOME, ContainerType.WELCOME_LOGGEDIN -> {
                // Keyed on Unit, this effect starts once when the welcome item enters composition
                // and is cancelled when it leaves. remember keyed on enableFullScreen reuses the
                // block instance across recompositions, but a new block does not restart an effect
                // that is already running.
                LaunchedEffect(Unit, remember(enableFullScreen) { DiscoverScreenDiscoverScreenClosure7x5x1x1(enableFullScreen) })
                // Keyed on scrollState, this effect relaunches only when a different LazyListState
                // instance is passed. A changed onScroll alone produces a new remembered block but
                // does not restart the running effect.
                LaunchedEffect(scrollState, remember(scrollState, onScroll) { DiscoverScreenDiscoverScreenClosure7x5x2x1(scrollState, onScroll) })
                // WELCOME and WELCOME_LOGGEDIN containers must both be WelcomeUiState instances
                // for this cast to succeed.
                WelcomeSection(
                    containerUiState as WelcomeUiState,
                    welcomeSectionState,
                    DiscoverScreenDiscoverScreenClosure7x5x3(discoverScreenState),
                    DiscoverScreenDiscoverScreenClosure7x5x4(onTrack, viewState)
                )
                // Emitted after WelcomeSection inside the same lazy item, so the date header only
                // appears when a welcome container is in the list, and it scrolls with that item;
                // its text color comes from discoverScreenState.
                DateHeader(
                    modifier = Modifier.padding(dimensionResource(R.dimen.discover_padding_medium)),
                    formattedDate = formattedDate,
                    textColor = discoverScreenState.dateHeaderTextColor
                )
            }

            // Three container types share one sessions section and one cast to SessionsUiState.
            // The tracking and show-more closures also capture the container itself along with
            // viewState, and none of these closures is remembered, so each recomposition builds
            // new instances.
            ContainerType.FEATURED_SESSIONS, ContainerType.RECOMMENDATIONS, ContainerType.UP_NEXT ->
                CollapsedSessionsSection(
                    containerUiState as SessionsUiState,
                    sessionsSectionState,
                    DiscoverScreenDiscoverScreenClosure7x5x5(discoverScreenState),
                    DiscoverScreenDiscoverScreenClosure7x5x6(containerUiState, viewState, onTrack),
                    DiscoverScreenDiscoverScreenClosure7x5x7(onShowMore, containerUiState, viewState, onTrack),
                    actionModelOnClick
                )

            // Only RECOMMENDATIONS_ENTITY maps to the entities section, and its container must be
            // an EntitiesUiState.
            ContainerType.RECOMMENDATIONS_ENTITY ->
                CollapsedEntitiesSection(
                    containerUiState as EntitiesUiState,
                    entitiesSectionState,
                    DiscoverScreenDiscoverScreenClosure7x5x8(discoverScreenState),
                    DiscoverScreenDiscoverScreenClosure7x5x9(viewState, onTrack),
                    DiscoverScreenDiscoverScreenClosure7x5x10(onShowMore, containerUiState, viewState, onTrack)
                )

            ContainerType.ATTENDEE_JOURNEY -> {
                // The cast result is kept in its own val because it is passed both as
                // attendeeState and into the status-click closure, which also receives the uncast
                // container.
                val attendeeJourneyUiState = containerUiState as AttendeeJourneyUiState
                // toDetailsScreen ignores a null nav and builds the details closure only for a
                // non-null one. onTrack is the one section callback here wrapped in remember,
                // keyed on onTrack, so it keeps its identity until the outer callback changes.
                CollapsedActivitiesSection(
                    attendeeState = attendeeJourneyUiState,
                    sectionState = journeySectionState,
                    onShowMore = DiscoverScreenDiscoverScreenClosure7x5x11(onShowMore, containerUiState, viewState, onTrack),
                    onStatusButtonClick = DiscoverScreenDiscoverScreenClosure7x5x12(
                        onActivityStatusClick, attendeeJourneyUiState, containerUiState, onTrack
                    ),
                    toDetailsScreen = { nav -> nav?.let(DiscoverScreenDiscoverScreenClosure7x5x13(discoverScreenState)) },
                    onTrack = remember(onTrack) { DiscoverScreenDiscoverScreenClosure7x5x14x1(onTrack) }
                )
            }

            // The cast requires QUICK_LINKS containers to be QuickLinksUiState instances; the
            // click handler only receives discoverScreenState, while tracking also sees viewState.
            ContainerType.QUICK_LINKS ->
                QuickLinksSection(
                    quickLinksUiState = containerUiState as QuickLinksUiState,
                    quickLinksSectionState = quickLinksSectionState,
                    onItemClick = DiscoverScreenDiscoverScreenClosure7x5x15(discoverScreenState),
                    onTrack = DiscoverScreenDiscoverScreenClosure7x5x16(viewState, onTrack)
                )

            else -> Log.w("DiscoverScreen", "A container with type ${containerUiState.type} is found and unsupported")
        }
    }
}
