/*
 * Renders the expanded view of one discover container, which is either a list of sessions or a
 * list of attendee-journey activities, with a close button drawn over it. The outer
 * DiscoverMoreScreen collects the view model's UI state and snack bar data, shows a snackbar
 * whenever snack bar data arrives, and wraps a stateless overload in a Scaffold. Action clicks,
 * take-over consumption and activity status changes go back to the caller as
 * DiscoverMoreViewIntent values through onIntent. The inner overload chooses its content from the
 * container's current view state, and each time the take-over render state changes it calls
 * renderActionTakeOver. That function either shows a take-over through the action registry or
 * consumes the pending action at once, and buildItemTrackEvent maps a container type to the tap
 * analytics event for a session.
 */
package com.pritelor.library.feature.discover.view.discovermore

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.takeOverIfPossible
import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.analytics.DiscoverTapFeaturedSessionTrackEvent
import com.pritelor.library.feature.discover.analytics.DiscoverTapRecommendedSessionTrackEvent
import com.pritelor.library.feature.discover.analytics.DiscoverTapUpNextSessionTrackEvent
import com.pritelor.library.feature.discover.analytics.SessionTrack
import com.pritelor.library.feature.discover.semantics.DiscoverSemantics
import com.pritelor.library.feature.discover.semantics.attendeejourney.AttendeeJourneySemantics
import com.pritelor.library.feature.discover.util.setUndoActionLabel
import com.pritelor.library.feature.discover.util.toastMessage
import com.pritelor.library.feature.discover.util.fontDimensionResource
import com.pritelor.library.feature.discover.view.common.ContainerLoadingIndicator
import com.pritelor.library.feature.discover.view.common.ScreenCloseButton
import com.pritelor.library.feature.discover.view.init.DiscoverMore
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.model.container.ContainerType
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState
import com.pritelor.library.feature.discover.view.model.discovermore.DiscoverMoreUiState
import com.pritelor.library.feature.discover.view.model.discovermore.DiscoverMoreViewModel
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import com.pritelor.library.feature.discover.view.sections.attendeejourney.ExpandedActivitiesSection
import com.pritelor.library.feature.discover.view.sections.sessions.ExpandedSessionsSection
import com.pritelor.library.feature.discover.view.state.AttendeeJourneySectionState
import com.pritelor.library.feature.discover.view.state.DiscoverScreenState
import com.pritelor.library.feature.discover.view.state.SessionsSectionState
import com.pritelor.library.feature.discover.view.state.rememberAttendeeJourneySectionState
import com.pritelor.library.feature.discover.view.state.rememberDiscoverScreenState
import com.pritelor.library.feature.discover.view.state.rememberSessionsSectionState
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.state.TakeOverRenderState

/**
 * Stateful entry point that owns the snackbar, scaffold and per-screen section states and passes
 * plain values and callbacks to the stateless overload below, so the inner layout can be driven
 * without a view model.
 */
@Composable
fun DiscoverMoreScreen(
    theme: DiscoverTheme,
    semantics: DiscoverSemantics,
    attendeeJourneySemantics: AttendeeJourneySemantics,
    viewModel: DiscoverMoreViewModel,
    discoverMore: DiscoverMore,
    onIntent: (DiscoverMoreViewIntent) -> Unit,
    onDismiss: () -> Unit,
    onTrack: (TrackEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val viewState by viewModel.state.collectAsStateWithLifecycle()
    // The State object itself is kept as well as its delegated value because the snackbar content
    // receives the State rather than a snapshot of the data.
    val snackBarDataState = viewModel.snackBarData.collectAsStateWithLifecycle()
    val snackBarData by snackBarDataState
    val context = LocalContext.current
    val snackState = remember { SnackbarHostState() }
    val scaffoldState = rememberScaffoldState()

    val discoverScreenState = rememberDiscoverScreenState(DiscoverMoreScreenDiscoverMoreScreenDiscoverScreenStateClosure, theme)
    val sessionsSectionState = rememberSessionsSectionState(theme, semantics)
    val attendeeJourneySectionState = rememberAttendeeJourneySectionState(theme, attendeeJourneySemantics)

    // Each callback is remembered with onIntent as its key, so recomposition reuses the same
    // lambda until the caller passes a different onIntent.
    val onActionModelClick = remember(onIntent) {
        { actionModel: ActionModel -> onIntent(DiscoverMoreViewIntent.Action(actionModel)) }
    }
    val onActionConsumed =
        remember(onIntent) { { intent: DiscoverMoreViewIntent.ConsumeTakeOverAction -> onIntent(intent) } }
    val onActivityStatusClick =
        remember(onIntent) { { intent: DiscoverMoreViewIntent.ChangeActivityStatus -> onIntent(intent) } }
    // Keyed on the snack bar data, so every new value cancels the previous effect and starts a new
    // one. Because showSnackbar suspends, cancelling it dismisses the snackbar still on screen. A
    // null value shows nothing.
    LaunchedEffect(snackBarData) {
        snackBarData?.let { currentSnackBarData ->
            val message = currentSnackBarData.activityStatus.toastMessage(currentSnackBarData.undo, attendeeJourneySemantics) ?: ""
            val actionLabel = currentSnackBarData.setUndoActionLabel(context)
            snackState.showSnackbar(message, actionLabel)
        }
    }

    // The snackbar host renders through the remembered SnackbarHostState filled by the effect
    // above, while scaffoldState is only passed to the Scaffold.
    Scaffold(
        scaffoldState = scaffoldState,
        snackbarHost = {
            SnackbarHost(
                hostState = snackState,
                modifier = Modifier.background(Color.Transparent),
                snackbar = { DiscoverMoreScreenDiscoverMoreScreenClosure2x1(snackBarDataState, onIntent, 0)(it) }
            )
        },
        backgroundColor = Color(theme.viewBackgroundColor),
        content = { paddingValues ->
            DiscoverMoreScreen(
                viewState = viewState,
                discoverScreenState = discoverScreenState,
                sessionsSectionState = sessionsSectionState,
                journeySectionState = attendeeJourneySectionState,
                discoverMore = discoverMore,
                modifier = modifier,
                actionModelOnClick = onActionModelClick,
                onActionConsumed = onActionConsumed,
                onActivityStatusClick = onActivityStatusClick,
                onDismiss = onDismiss,
                onTrack = onTrack,
            )
        }
    )
}

/**
 * Stateless layout: all data arrives in viewState and all user actions leave through the
 * callbacks, apart from item navigation, which goes straight to discoverScreenState.onNavigate.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun DiscoverMoreScreen(
    viewState: DiscoverMoreUiState,
    discoverScreenState: DiscoverScreenState,
    sessionsSectionState: SessionsSectionState,
    journeySectionState: AttendeeJourneySectionState,
    discoverMore: DiscoverMore,
    actionModelOnClick: (ActionModel) -> Unit,
    onActionConsumed: (DiscoverMoreViewIntent.ConsumeTakeOverAction) -> Unit,
    onActivityStatusClick: (DiscoverMoreViewIntent.ChangeActivityStatus) -> Unit,
    onDismiss: () -> Unit,
    onTrack: (TrackEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The cast requires the composition's context to be a FragmentActivity; with any other context
    // it throws before anything is drawn.
    val activity = LocalContext.current as FragmentActivity
    // The effect runs again only when takeOverRenderState changes, so recompositions that keep an
    // equal render state do not retry a take-over.
    LaunchedEffect(viewState.takeOverRenderState) {
        renderActionTakeOver(
            state = viewState,
            actionRegistry = sessionsSectionState.actionRegistry,
            activity = activity,
            onActionConsumed = onActionConsumed
        )
    }

    val container = viewState.container

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // A null container gives a null target state, which falls to the empty else branch, so
        // only the close button is visible. The animation runs only when currentState changes;
        // updates within the Data state recompose without a transition.
        AnimatedContent(
            targetState = container?.currentState,
            transitionSpec = DiscoverMoreScreenDiscoverMoreScreenClosure5x1,
            label = "Discover More animation"
        ) { targetState ->
             when (targetState) {
                 ContainerViewState.Loading -> {
                     // The loading indicator is padded by the status bar insets at the top and
                     // bottom only, so its title does not sit under the system bar.
                     ContainerLoadingIndicator(
                         title = viewState.container?.title ?: "",
                         titleTextColor = sessionsSectionState.containerTitleTextColor,
                         containerBackgroundColor = sessionsSectionState.containerBackgroundColor,
                         titleTextSize = fontDimensionResource(R.dimen.discover_container_title_font),
                         modifier = Modifier.padding(
                             WindowInsets.statusBars
                                 .only(WindowInsetsSides.Top + WindowInsetsSides.Bottom)
                                 .asPaddingValues(),
                         ),
                     )
                 }
                 ContainerViewState.Data -> {
                     // Within the Data state the container's runtime type picks the section. Any
                     // other container type renders nothing, leaving just the close button.
                     when (viewState.container) {
                         is SessionsUiState -> {
                             ExpandedSessionsSection(
                                 state = viewState.container as SessionsUiState,
                                 sessionsSectionState = sessionsSectionState,
                                 onItemClick = discoverScreenState::onNavigate,
                                 actionModelOnClick = actionModelOnClick,
                                 onTrack = DiscoverMoreScreenDiscoverMoreScreenClosure5x2x2(viewState, discoverMore, onTrack),
                             )
                         }
                         is AttendeeJourneyUiState -> {
                             ExpandedActivitiesSection(
                                 containerState = viewState.container as AttendeeJourneyUiState,
                                 sectionState = journeySectionState,
                                 onStatusButtonClick = DiscoverMoreScreenDiscoverMoreScreenClosure5x2x3(
                                     onActivityStatusClick,
                                     viewState,
                                     onTrack,
                                 ),
                                 toDetailsScreenClick = discoverScreenState::onNavigate,
                                 onTrack = DiscoverMoreScreenDiscoverMoreScreenClosure5x2x5x1(onTrack),
                             )
                         }
                         else -> {}
                     }
                 }
                 else -> {}
             }
        }
        // Declared after AnimatedContent, so the Box draws it on top of whatever content is
        // showing, including the loading and empty states.
        ScreenCloseButton(discoverScreenState.containerCloseButtonTintColor, onDismiss = onDismiss)
    }
}

/**
 * @param state The current UI state.
 * @param actionRegistry The action registry.
 * @param activity The current activity.
 * */
private fun renderActionTakeOver(
    state: DiscoverMoreUiState,
    actionRegistry: ActionRegistry,
    activity: FragmentActivity,
    onActionConsumed: (DiscoverMoreViewIntent.ConsumeTakeOverAction) -> Unit,
) {
    // Only RenderReady triggers work; every other take-over render state leaves the screen
    // unchanged.
    when (val renderState = state.takeOverRenderState) {
        is TakeOverRenderState.RenderReady -> {
            val current = renderState.current

            // The returned flag decides who consumes the action. When a take-over is shown,
            // consumption waits for its onAction callback, which sends the action it receives as
            // nextAction alongside the original as takeOverAction.
            val didRender = actionRegistry.takeOverIfPossible(
                activity = activity,
                item = current,
                onAction = {
                    onActionConsumed(
                        DiscoverMoreViewIntent.ConsumeTakeOverAction(
                            takeOverAction = current,
                            nextAction = it
                        )
                    )
                }
            )

            // No take-over was shown, so the action is consumed as is.
            if (!didRender) {
                onActionConsumed(
                    DiscoverMoreViewIntent.ConsumeTakeOverAction(
                        takeOverAction = current,
                        nextAction = current
                    )
                )
            }
        }
        else -> { /* no-op */ }
    }
}

/**
 * Chooses the tap event by container type, and all three events carry the same id and discoverName
 * from discoverMore plus the given sessionTrack. For example, UP_NEXT yields a
 * DiscoverTapUpNextSessionTrackEvent built from discoverMore.id and discoverMore.discoverName.
 */
internal fun buildItemTrackEvent(
    containerType: ContainerType,
    discoverMore: DiscoverMore,
    sessionTrack: SessionTrack
): TrackEvent? {
    // Any container type other than FEATURED_SESSIONS, RECOMMENDATIONS and UP_NEXT returns null,
    // so callers must handle the case where no event exists.
    return when (containerType) {
        ContainerType.FEATURED_SESSIONS -> {
            DiscoverTapFeaturedSessionTrackEvent(
                id = discoverMore.id,
                title = discoverMore.discoverName,
                sessionTrack = sessionTrack
            )
        }

        ContainerType.RECOMMENDATIONS -> {
            DiscoverTapRecommendedSessionTrackEvent(
                id = discoverMore.id,
                title = discoverMore.discoverName,
                sessionTrack = sessionTrack
            )
        }

        ContainerType.UP_NEXT -> {
            DiscoverTapUpNextSessionTrackEvent(
                id = discoverMore.id,
                title = discoverMore.discoverName,
                sessionTrack = sessionTrack
            )
        }

        else -> null
    }
}
