/*
 * Loads and shows one "discover more" container with its full item list, and turns user intents
 * and action results into UI state. `load` picks a loader by container type. Each loader first
 * puts a Loading container into `_state` and then collects its use case's flow with an object
 * built from this view model. Intents go through an unbounded channel and are handled one after
 * another on a background dispatcher. Action results come as an Rx stream shared between the
 * actions use case and a debounced collector, while snackbar data has its own state flow.
 */
package com.pritelor.library.feature.discover.view.model.discovermore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.integration.domain.ActionInvocationUseCase
import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.domain.GetDiscoverFeaturedSessionsUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverRecommendationUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverUpNextSessionsUseCase
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivityStatus
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.CollectActivityStatusUpdatesUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.GetAttendeeJourneyActivitiesUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.UpdateAttendeeJourneyActivityStatusUseCase
import com.pritelor.library.feature.discover.view.DiscoverViewModelTransformer
import com.pritelor.library.feature.discover.view.discovermore.DiscoverMoreViewIntent
import com.pritelor.library.feature.discover.view.init.DiscoverMore
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.model.attendeejourney.snackbar.DiscoverMoreSnackBarData
import com.pritelor.library.feature.discover.view.model.container.ContainerType
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem

import java.time.ZonedDateTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

/**
 * The class and `load` are open, so a subclass can change how a container is loaded. The
 * transformer and action registry are internal, so other code in the module that holds this
 * instance can reach them.
 */
open class DiscoverMoreViewModel(
        private val config: DiscoverConfig,
        private val getDiscoverFeaturedSessionsUseCase: GetDiscoverFeaturedSessionsUseCase,
        private val getDiscoverRecommendationUseCase: GetDiscoverRecommendationUseCase,
        private val getUpNextSessionsUseCase: GetDiscoverUpNextSessionsUseCase,
        internal val discoverViewModelTransformer: DiscoverViewModelTransformer,
        private val actionsUseCase: ActionsUseCase<TemporalScheduleItem>,
        internal val actionRegistry: ActionRegistry,
        private val actionInvocationUseCase: ActionInvocationUseCase,
        private val getAllAttendeeJourneyActivitiesUseCase: GetAttendeeJourneyActivitiesUseCase,
        private val updateAttendeeJourneyActivityStatusUseCase: UpdateAttendeeJourneyActivityStatusUseCase,
        private val collectActivityStatusUpdatesUseCase: CollectActivityStatusUpdatesUseCase
) : ViewModel(){

    /**
     * This is internal and mutable so that code in the module given this instance can replace the
     * state. `state` is the read-only view of it, and it starts from a default
     * `DiscoverMoreUiState`.
     */
    internal var _state = MutableStateFlow(DiscoverMoreUiState())
    val state: StateFlow<DiscoverMoreUiState> = _state.asStateFlow()
    /**
     * Null means no snackbar is pending. Because `StateFlow` skips values equal to the current
     * one, setting equal data twice in a row emits only once.
     */
    private var _snackBarData = MutableStateFlow<DiscoverMoreSnackBarData?>(null)
    val snackBarData: StateFlow<DiscoverMoreSnackBarData?> = _snackBarData.asStateFlow()
    /**
     * With `UNLIMITED` capacity, `send` never suspends for lack of room. The element type is
     * nullable, but the collector drops nulls with `filterNotNull`.
     */
    private val intents = Channel<DiscoverMoreViewIntent?>(Channel.UNLIMITED)

    init {
        // There is a single collector for the channel, so intents are processed one at a time in
        // the order they were received. A slow intent delays all later ones.
        viewModelScope.launch(Dispatchers.Default) {
            intents
                    .receiveAsFlow()
                    .filterNotNull()
                    .collect(DiscoverMoreViewModelClosure1x1(this@DiscoverMoreViewModel))
        }
    }

    /**
     * This is the entry point for the UI. The intent is queued, not handled inline, so handling
     * happens later on `Dispatchers.Default`.
     */
    fun onIntent(intent: DiscoverMoreViewIntent) {
        viewModelScope.launch {
            intents.send(intent)
        }
    }

    internal fun showSnackBar(data: DiscoverMoreSnackBarData) {
        _snackBarData.value = data
    }

    /**
     * The discover date is read once, so the chosen loader uses a single reference time. Any
     * container type other than the four handled here leaves the state unchanged.
     */
    internal open fun load(discoverMore: DiscoverMore) {
        viewModelScope.launch {
            val discoverDate = config.discoverDate()
            when(discoverMore.type) {
                ContainerType.FEATURED_SESSIONS -> featuredSessions(discoverMore, discoverDate)
                ContainerType.RECOMMENDATIONS -> recommendations(discoverMore, discoverDate)
                ContainerType.UP_NEXT -> upNext(discoverMore, discoverDate)
                ContainerType.ATTENDEE_JOURNEY -> attendeeJourney(discoverMore)
                else -> {}
            }
        }
    }

    /**
     * The Loading container is written before the fetch is launched, so the UI shows loading
     * before the first result arrives.
     */
    private fun featuredSessions(
        discoverMore: DiscoverMore,
        discoverDate: ZonedDateTime,
    ) {
        val uiState = SessionsUiState(
            id = discoverMore.id,
            title = discoverMore.containerTitle,
            type = discoverMore.type,
            currentState = ContainerViewState.Loading
        )
        // `copy` swaps only `container` and keeps other fields such as `takeOverRenderState`.
        _state.value = _state.value.copy(container = uiState)

        // The collector receives the same `uiState` instance that was just published as Loading.
        viewModelScope.launch {
            getDiscoverFeaturedSessionsUseCase
                .getFeaturedSessions(maxVisibleItemCount = null, currentDateTime = discoverDate)
                .collect(DiscoverMoreViewModelFeaturedSessionsClosure1x1(this@DiscoverMoreViewModel, uiState))
        }
    }

    private fun recommendations(
        discoverMore: DiscoverMore,
        discoverDate: ZonedDateTime,
    ) {
        val uiState = SessionsUiState(
            id = discoverMore.id,
            title = discoverMore.containerTitle,
            type = discoverMore.type,
            currentState = ContainerViewState.Loading
        )

        _state.value = _state.value.copy(container = uiState)

        viewModelScope.launch {
            getDiscoverRecommendationUseCase
                .getRecommendations(
                    source = discoverMore.source?.name?.lowercase(),
                    type = discoverMore.objType,
                    subType = discoverMore.subType,
                    max = null,
                    currentDateTime = discoverDate
                ).collect(DiscoverMoreViewModelRecommendationsClosure1x1(this@DiscoverMoreViewModel, uiState))
        }
    }

    private fun upNext(
        discoverMore: DiscoverMore,
        discoverDate: ZonedDateTime
    ) {
        val uiState = SessionsUiState(
            id = discoverMore.id,
            title = discoverMore.containerTitle,
            type = discoverMore.type,
            currentState = ContainerViewState.Loading
        )

        // Same order as the other loaders: the Loading container is published first, then its flow
        // is collected.
        _state.value = _state.value.copy(container = uiState)

        viewModelScope.launch {
            getUpNextSessionsUseCase
                .getSessions(
                    discoverMore.timeframe,
                    null,
                    discoverDate
                ).collect(DiscoverMoreViewModelUpNextClosure1x1(this@DiscoverMoreViewModel, uiState))
        }
    }

    /**
     * A missing `listId` becomes an empty string both in the state and in the request, so the two
     * always match.
     */
    private fun attendeeJourney(attendeeJourneyMore: DiscoverMore) {
        val attendeeJourneyContainer = AttendeeJourneyUiState(
            id = attendeeJourneyMore.id,
            title = attendeeJourneyMore.containerTitle,
            currentState = ContainerViewState.Loading,
            listId = attendeeJourneyMore.listId ?: ""
        )
        _state.value = _state.value.copy(container = attendeeJourneyContainer)

        viewModelScope.launch {
            getAllAttendeeJourneyActivitiesUseCase
                .invoke(
                    listId = attendeeJourneyMore.listId ?: ""
                )
                .collect(DiscoverMoreViewModelAttendeeJourneyClosure1x1(this@DiscoverMoreViewModel, attendeeJourneyContainer))
        }
    }

    /**
     * The upstream starts only once two subscribers exist, so the actions use case and the
     * debounced collector both see every result. If the second subscription never happens, the
     * action never runs. `debounce(300)` lets a result through only after 300 ms with no newer
     * one: for results at 0 ms and 100 ms, only the 100 ms result is delivered, at about 400 ms.
     * The coroutine stays suspended in `collect` until the stream ends or the scope is cancelled.
     */
    @OptIn(FlowPreview::class)
    internal fun invokeAction(actionModel: ActionModel) {
        viewModelScope.launch {
            // Shared between the actions use case and the debounced collector below
            val actionResults = actionInvocationUseCase
                .invokeAction(actionModel)
                .publish()
                .refCount(2)

            actionResults.subscribe(actionsUseCase)

            actionResults
                .filter(DiscoverMoreViewModelInvokeActionClosure1x2(this@DiscoverMoreViewModel))
                .asFlow()
                .debounce(300)
                .collect(DiscoverMoreViewModelInvokeActionClosure1x3(this@DiscoverMoreViewModel))
        }
    }

    /**
     * The consumed take-over action is removed from the render state before the next action
     * starts. That way the UI does not handle the same take-over again while the follow-up runs.
     */
    internal fun takeOverActionConsumed(intent: DiscoverMoreViewIntent.ConsumeTakeOverAction) {
        viewModelScope.launch {
            val takeOverState = state.value.takeOverRenderState
            val newTakeOverState = takeOverState.minus(intent.takeOverAction)
            // This reads `state.value` again instead of using a cached copy, so the update builds
            // on the latest state.
            _state.value = state.value.copy(takeOverRenderState = newTakeOverState)

            invokeAction(intent.nextAction)
        }
    }

    /**
     * Precondition: the intent's container must be an `AttendeeJourneyUiState`. For any other
     * container type the cast throws.
     */
    internal fun updateActivityStatus(intent: DiscoverMoreViewIntent.ChangeActivityStatus) {
        viewModelScope.launch {
            updateAttendeeJourneyActivityStatusUseCase
                .invoke(
                    AttendeeJourneyActivityStatus(
                        activityId = intent.activityId,
                        status = intent.activityStatus
                    ),
                    listId = (intent.discoverMoreUiState.container as AttendeeJourneyUiState).listId
                )
                .collect(DiscoverMoreViewModelUpdateActivityStatusClosure1x1(this@DiscoverMoreViewModel, intent))
        }
    }

    /**
     * The use case is given a callback built with the container and this view model. The coroutine
     * lasts until `collectActivityUpdates` returns or `viewModelScope` is cancelled, and each call
     * starts one more such collection.
     */
    internal fun collectActivityChanges(container: AttendeeJourneyUiState) {
        viewModelScope.launch() {
            collectActivityStatusUpdatesUseCase.collectActivityUpdates(
                DiscoverMoreViewModelCollectActivityChangesClosure1x1(
                    container,
                    this@DiscoverMoreViewModel
                )
            )
        }
    }

}
