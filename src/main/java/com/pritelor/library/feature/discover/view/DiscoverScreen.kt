/*
 * Renders the Discover feature screen in Jetpack Compose from the view model's state flows. The
 * outer DiscoverScreen collects the UI state and the snackbar data, remembers one state holder per
 * section, and wraps everything in a Scaffold with a snackbar host. It then hands everything to a
 * stateless DiscoverScreen overload, which picks loading, empty or content layout from the
 * DiscoverUiState. User actions travel back up as DiscoverViewIntent values through onIntent. The
 * helpers below handle take-over actions and build analytics events for each container type.
 */
package com.pritelor.library.feature.discover.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.pritelor.actions.takeOverIfPossible
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.analytics.DiscoverTapAttendeeJourneyViewAllTrackEvent
import com.pritelor.library.feature.discover.analytics.DiscoverTapFeaturedSessionTrackEvent
import com.pritelor.library.feature.discover.analytics.DiscoverTapFeaturedSessionViewAllTrackEvent
import com.pritelor.library.feature.discover.analytics.DiscoverTapRecommendedEntityViewAllTrackEvent
import com.pritelor.library.feature.discover.analytics.DiscoverTapRecommendedSessionTrackEvent
import com.pritelor.library.feature.discover.analytics.DiscoverTapRecommendedSessionViewAllTrackEvent
import com.pritelor.library.feature.discover.analytics.DiscoverTapUpNextSessionTrackEvent
import com.pritelor.library.feature.discover.analytics.DiscoverTapUpNextSessionViewAllTrackEvent
import com.pritelor.library.feature.discover.analytics.SessionTrack
import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.semantics.DiscoverSemantics
import com.pritelor.library.feature.discover.semantics.attendeejourney.AttendeeJourneySemantics
import com.pritelor.library.feature.discover.util.setUndoActionLabel
import com.pritelor.library.feature.discover.util.toastMessage
import com.pritelor.library.feature.discover.view.common.LoadingIndicator
import com.pritelor.library.feature.discover.view.model.DiscoverViewIntent
import com.pritelor.library.feature.discover.view.model.DiscoverViewModel
import com.pritelor.library.feature.discover.view.model.container.ContainerType
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState
import com.pritelor.library.feature.discover.view.model.discover.DiscoverUiState
import com.pritelor.library.feature.discover.view.sections.EmptySection
import com.pritelor.library.feature.discover.view.state.AttendeeJourneySectionState
import com.pritelor.library.feature.discover.view.state.DiscoverScreenState
import com.pritelor.library.feature.discover.view.state.EmptySectionState
import com.pritelor.library.feature.discover.view.state.EntitiesSectionState
import com.pritelor.library.feature.discover.view.state.QuickLinksSectionState
import com.pritelor.library.feature.discover.view.state.SessionsSectionState
import com.pritelor.library.feature.discover.view.state.WelcomeSectionState
import com.pritelor.library.feature.discover.view.state.rememberAttendeeJourneySectionState
import com.pritelor.library.feature.discover.view.state.rememberDiscoverScreenState
import com.pritelor.library.feature.discover.view.state.rememberEmptySectionState
import com.pritelor.library.feature.discover.view.state.rememberEntitiesSectionState
import com.pritelor.library.feature.discover.view.state.rememberQuickLinksSectionState
import com.pritelor.library.feature.discover.view.state.rememberSessionsSectionState
import com.pritelor.library.feature.discover.view.state.rememberWelcomeSectionState
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.view.state.TakeOverRenderState
import com.selbero.azimov.pojo.Nav

/**
 * Stateful entry point that reads state from the view model and wires callbacks, so the stateless
 * overload it calls stays free of the view model.
 */
@Composable
internal fun DiscoverScreen(
    discoverTheme: DiscoverTheme,
    config: DiscoverConfig,
    semantics: DiscoverSemantics,
    attendeeJourneySemantics: AttendeeJourneySemantics,
    viewModel: DiscoverViewModel,
    actionBarFullScreen: (FragmentActivity) -> Unit,
    onLazyListScroll: (Int) -> Unit,
    onIntent: (DiscoverViewIntent) -> Unit,
    onShowMore: (Nav) -> Unit = DiscoverScreenDiscoverScreenClosure,
    launchLogin: () -> Unit,
    onTrack: (TrackEvent) -> Unit
) {
    // The current Context must be a FragmentActivity, otherwise the cast throws ClassCastException
    // when this composes.
    val context = LocalContext.current as FragmentActivity
    val listState = rememberLazyListState()
    // Collection follows the lifecycle, so state updates are only gathered while the owner is at
    // least STARTED.
    val viewState: DiscoverUiState by viewModel.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val scaffoldState = rememberScaffoldState()

    // The State object itself is kept as well as the delegated value, so the snackbar closure can
    // read the latest snackbar data when it draws, not a copy from this composition.
    val snackbarDataState = viewModel.snackBarData.collectAsStateWithLifecycle()
    val snackbarData by snackbarDataState

    // Each section state is remembered from the theme plus config or semantics, so the holders
    // survive recomposition.
    val discoverScreenState = rememberDiscoverScreenState(onIntent, discoverTheme)
    val welcomeSectionState = rememberWelcomeSectionState(discoverTheme, config)
    val sessionsSectionState = rememberSessionsSectionState(discoverTheme, semantics)
    val journeySectionState = rememberAttendeeJourneySectionState(discoverTheme, attendeeJourneySemantics)
    val quickLinksSectionsState = rememberQuickLinksSectionState(discoverTheme, config)
    val entitiesSectionState = rememberEntitiesSectionState(discoverTheme, semantics)
    val emptySectionState = rememberEmptySectionState(discoverTheme, semantics)

    // Captures the activity, so the stateless screen can request full screen without needing a
    // FragmentActivity.
    val enableFullScreen: () -> Unit = { actionBarFullScreen(context) }

    // Keying remember on onIntent keeps the same lambda instance across recompositions until
    // onIntent changes, which lets children that receive it skip recomposition.
    val actionModelOnClick = remember(onIntent) { { actionModel: ActionModel -> onIntent(DiscoverViewIntent.Action(actionModel)) } }
    val takeActionOnComplete = remember(onIntent) { { it: DiscoverViewIntent.ConsumeTakeOverAction -> onIntent(it) } }
    val onActivityStatusClick: (DiscoverViewIntent.AttendeeJourneyChecklistStatus) -> Unit =
        remember(onIntent) { { onIntent(it) } }

    // Relaunches whenever snackbarData changes, cancelling a snackbar still awaiting dismissal; a
    // null value shows nothing, and a null toast message falls back to an empty string.
    LaunchedEffect(snackbarData) {
        snackbarData?.run {
            snackbarHostState.showSnackbar(
                message = activityStatus.toastMessage(undo, attendeeJourneySemantics) ?: "",
                actionLabel = setUndoActionLabel(context)
            )
        }
    }

    // The snackbar host is drawn on a transparent background, and the scaffold colour comes from
    // the theme's colour int converted with Color(Int).
    Scaffold(
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier.background(Color.Transparent),
                snackbar = DiscoverScreenDiscoverScreenClosure3x1(snackbarDataState, onIntent)
            )
        },
        scaffoldState = scaffoldState,
        backgroundColor = Color(discoverTheme.viewBackgroundColor)
    ) {
        // Passes the remembered states and the stable callbacks to the stateless overload below.
        DiscoverScreen(
            viewState = viewState,
            scrollState = listState,
            journeySectionState = journeySectionState,
            discoverScreenState = discoverScreenState,
            welcomeSectionState = welcomeSectionState,
            sessionsSectionState = sessionsSectionState,
            quickLinksSectionState = quickLinksSectionsState,
            emptySectionState = emptySectionState,
            entitiesSectionState = entitiesSectionState,
            enableFullScreen = enableFullScreen,
            onScroll = onLazyListScroll,
            actionModelOnClick = actionModelOnClick,
            onActionConsumed = takeActionOnComplete,
            onActivityStatusClick = onActivityStatusClick,
            launchLogin = launchLogin,
            onShowMore = onShowMore,
            onTrack = onTrack
        )
    }
}

/**
 * Stateless overload that chooses a layout only from viewState and forwards all events through its
 * callback parameters.
 */
@Composable
fun DiscoverScreen(
    viewState: DiscoverUiState,
    scrollState: LazyListState,
    journeySectionState: AttendeeJourneySectionState,
    discoverScreenState: DiscoverScreenState,
    welcomeSectionState: WelcomeSectionState,
    sessionsSectionState: SessionsSectionState,
    quickLinksSectionState: QuickLinksSectionState,
    emptySectionState: EmptySectionState,
    entitiesSectionState: EntitiesSectionState,
    enableFullScreen: () -> Unit,
    onScroll: (Int) -> Unit,
    actionModelOnClick: (ActionModel) -> Unit,
    onActionConsumed: (DiscoverViewIntent.ConsumeTakeOverAction) -> Unit,
    onActivityStatusClick: (DiscoverViewIntent.AttendeeJourneyChecklistStatus) -> Unit,
    launchLogin: () -> Unit,
    onShowMore: (Nav) -> Unit,
    onTrack: (TrackEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    // Uninitialized and Loading both show the same spinner, so the user sees no difference between
    // them.
    when (viewState) {
        DiscoverUiState.Uninitialized -> LoadingIndicator()
        DiscoverUiState.Loading -> LoadingIndicator()
        // Error and Empty share one empty layout; its navigation goes through
        // discoverScreenState.onNavigate, not onShowMore.
        DiscoverUiState.Error, DiscoverUiState.Empty -> {
            EmptySection(emptySectionState, discoverScreenState::onNavigate)
        }

        is DiscoverUiState.Success -> {
            // Keyed on authState, so login launches once each time the state becomes REQUESTED,
            // not on every recomposition with the same value.
            LaunchedEffect(viewState.authState) {
                if (viewState.authState == AuthState.REQUESTED) {
                    launchLogin()
                }
            }
            // Needs a FragmentActivity for the same reason as the outer screen, because take-overs
            // are shown against an activity.
            val activity = LocalContext.current as FragmentActivity
            // Runs again for each new takeOverRenderState value, so every RenderReady action is
            // offered to the registry exactly once per change.
            LaunchedEffect(viewState.takeOverRenderState) {
                renderActionTakeOver(
                    viewState,
                    sessionsSectionState.actionRegistry,
                    activity,
                    onActionConsumed
                )
            }

            // remember has no keys here, so the day label is formatted once when this branch
            // enters composition and then reused.
            val date = remember {
                sessionsSectionState.scheduleDateFormatter.formatSectionDay(viewState.date)
            }

            // Only horizontal and bottom system-bar insets are padded; the top inset is not
            // applied by this list.
            LazyColumn(
                modifier = modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)),
                state = scrollState
            ) {
                // Without a welcome container, a header item built from the formatted date goes
                // first, and the empty section may follow it when showEmptyContainer is set.
                if (!viewState.hasWelcomeContainer) {
                    item(content = DiscoverScreenDiscoverScreenClosure7x1(discoverScreenState, date))

                    if (viewState.showEmptyContainer) {
                        item(content = DiscoverScreenDiscoverScreenClosure7x2(emptySectionState, discoverScreenState))
                    }
                }

                // The key and content-type lambdas cast each element to ContainerUiState, so every
                // entry in containers must be one or the cast throws.
                val containers = viewState.containers
                val key: (Any?) -> Any = { DiscoverScreenDiscoverScreenClosure7x3(it as ContainerUiState) }
                val contentType: (Any?) -> Any? = { DiscoverScreenDiscoverScreenClosure7x4(it as ContainerUiState) }

                // One lazy item per container, keyed and typed by that container
                items(
                    count = containers.size,
                    key = DiscoverScreenDiscoverScreenInvokeInlinedItemsClosure7x1(key, containers),
                    contentType = DiscoverScreenDiscoverScreenInvokeInlinedItemsClosure7x2(contentType, containers),
                    itemContent = { index -> DiscoverScreenDiscoverScreenInvokeInlinedItemsClosure7x3(
                        containers,
                        enableFullScreen,
                        scrollState,
                        onScroll,
                        welcomeSectionState,
                        discoverScreenState,
                        date,
                        sessionsSectionState,
                        actionModelOnClick,
                        entitiesSectionState,
                        journeySectionState,
                        onTrack,
                        quickLinksSectionState,
                        viewState,
                        onShowMore,
                        onActivityStatusClick
                    )(this, index) }
                )
            }
        }
    }
}


/**
 * Offers the ready take-over action to the action registry and makes sure it is reported as
 * consumed whether or not it could be shown.
 */
private fun renderActionTakeOver(
    state: DiscoverUiState.Success,
    actionRegistry: ActionRegistry,
    activity: FragmentActivity,
    onActionConsumed: (DiscoverViewIntent.ConsumeTakeOverAction) -> Unit
) {
    // Any render state other than RenderReady leaves this function without doing anything.
    if (state.takeOverRenderState is TakeOverRenderState.RenderReady) {
        // The ready action is kept in a local so the same model is used for both the take-over
        // call and the consume intent.
        val actionModel = state.takeOverRenderState.current
        // If the take-over can be shown, mark it consumed once it reports back
        if (!actionRegistry.takeOverIfPossible(activity, actionModel) {
                onActionConsumed(
                    DiscoverViewIntent.ConsumeTakeOverAction(
                        actionModel,
                        it
                    )
                )
            }) {
            // Otherwise mark it consumed right away.
            onActionConsumed(DiscoverViewIntent.ConsumeTakeOverAction(actionModel, actionModel))
        }
    }
}

/**
 * Builds the analytics event for tapping a single session in a container, tagged with the screen's
 * id and name plus the tapped session's track data.
 */
internal fun buildItemTrackEvent(
    containerType: ContainerType,
    viewState: DiscoverUiState.Success,
    sessionTrack: SessionTrack
): TrackEvent? {
    // Only three container types produce item events; for example ATTENDEE_JOURNEY or
    // RECOMMENDATIONS_ENTITY fall through to null, so callers must handle a missing event.
    return when (containerType) {
        ContainerType.FEATURED_SESSIONS -> DiscoverTapFeaturedSessionTrackEvent(
            viewState.id, viewState.name, sessionTrack
        )

        ContainerType.RECOMMENDATIONS -> DiscoverTapRecommendedSessionTrackEvent(
            viewState.id, viewState.name, sessionTrack
        )

        ContainerType.UP_NEXT -> DiscoverTapUpNextSessionTrackEvent(
            viewState.id, viewState.name, sessionTrack
        )

        else -> null
    }
}


/**
 * Builds the "view all" analytics event for a container, using the screen's id and name; unlike
 * item taps, entity recommendations and the attendee journey are also covered.
 */
internal fun buildViewAllTrackEvent(containerType: ContainerType, viewState: DiscoverUiState.Success): TrackEvent? {
    // Any other container type returns null, so no view-all event is tracked for it.
    return when (containerType) {
        ContainerType.FEATURED_SESSIONS -> DiscoverTapFeaturedSessionViewAllTrackEvent(viewState.id, viewState.name)
        ContainerType.RECOMMENDATIONS -> DiscoverTapRecommendedSessionViewAllTrackEvent(viewState.id, viewState.name)
        ContainerType.UP_NEXT -> DiscoverTapUpNextSessionViewAllTrackEvent(viewState.id, viewState.name)
        ContainerType.RECOMMENDATIONS_ENTITY -> {
            DiscoverTapRecommendedEntityViewAllTrackEvent(viewState.id, viewState.name)
        }
        ContainerType.ATTENDEE_JOURNEY -> {
            DiscoverTapAttendeeJourneyViewAllTrackEvent(viewState.id, viewState.name)
        }
        else -> null
    }
}
