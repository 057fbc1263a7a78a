/*
 * Builds and updates the state of a Discover screen from a Discover definition, the current auth
 * state and per-container data sources. Intents from the UI go through a replaying shared flow to
 * a collector started in init. `load` fetches the definition and then re-renders it each time the
 * auth state changes. `processResponseToUiState` emits a `Success` state and fills it container by
 * container. Each container either emits ready data or emits a Loading placeholder and launches
 * its own fetch, and all results are merged into the one `_state` by `emitSuccessState`.
 */
package com.pritelor.library.feature.discover.view.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.integration.domain.ActionInvocationUseCase
import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.core.user.UserManager
import com.pritelor.library.feature.discover.analytics.DiscoverTrackEvent
import com.pritelor.library.feature.discover.domain.GetDiscoverAuthUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverFeaturedSessionsUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverRecommendationUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverUpNextSessionsUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverUseCase
import com.pritelor.library.feature.discover.domain.model.Discover
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivityStatus
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyContainer
import com.pritelor.library.feature.discover.domain.model.quicklinks.QuickLinksContainer
import com.pritelor.library.feature.discover.domain.model.recommendations.EntitiesRecommendationsContainer
import com.pritelor.library.feature.discover.domain.model.recommendations.RecommendationsContainer
import com.pritelor.library.feature.discover.domain.model.featured.FeaturedSessionsContainer
import com.pritelor.library.feature.discover.domain.model.upnext.UpNextSessionsContainer
import com.pritelor.library.feature.discover.domain.model.welcome.WelcomeContainer
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.CollectActivityStatusUpdatesUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.GetAttendeeJourneyActivitiesUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.UpdateAttendeeJourneyActivityStatusUseCase
import com.pritelor.library.feature.discover.view.DiscoverViewModelTransformer
import com.pritelor.library.feature.discover.view.common.LayoutType
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.model.attendeejourney.snackbar.AttendeeJourneyContainerSnackBarData
import com.pritelor.library.feature.discover.view.model.container.ContainerType
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState
import com.pritelor.library.feature.discover.view.model.discover.DiscoverUiState
import com.pritelor.library.feature.discover.view.model.entities.EntitiesUiState
import com.pritelor.library.feature.discover.view.model.quicklinks.QuickLinksUiState
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import com.pritelor.library.feature.discover.view.sections.entity.ImageLayout
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.selbero.azimov.Controller
import com.selbero.azimov.util.ViewUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import java.time.ZonedDateTime

/**
 * Every piece of screen state lives in `_state` and `_snackBarData`, and the collector closures
 * passed to flows write back through the internal members. Because of that, the closures depend on
 * `_state`, `emitSuccessState` and `discoverViewModelTransformer` staying internal.
 */
internal open class DiscoverViewModel(
    getAuthUseCase: GetDiscoverAuthUseCase,
    private val getDiscoverUseCase: GetDiscoverUseCase,
    private val getDiscoverFeaturedSessionsUseCase: GetDiscoverFeaturedSessionsUseCase,
    private val getDiscoverRecommendationUseCase: GetDiscoverRecommendationUseCase,
    private val getDiscoverUpNextSessionsUseCase: GetDiscoverUpNextSessionsUseCase,
    internal val discoverViewModelTransformer: DiscoverViewModelTransformer,
    private val actionsUseCase: ActionsUseCase<TemporalScheduleItem>,
    internal val actionRegistry: ActionRegistry,
    private val actionInvocationUseCase: ActionInvocationUseCase,
    private val analyticsTrackUseCase: AnalyticsTrackUseCase,
    private val userManager: UserManager,
    private val getAttendeeJourneyActivitiesUseCase: GetAttendeeJourneyActivitiesUseCase,
    private val updateAttendeeJourneyActivityStatusUseCase: UpdateAttendeeJourneyActivityStatusUseCase,
    private val collectActivityStatusUpdatesUseCase: CollectActivityStatusUpdatesUseCase
) : ViewModel() {

    /**
     * Starts as Uninitialized and moves through Loading, then Empty, Error or Success. Only
     * `Success` carries containers, so `auth`, `emitSuccessState` and `takeOverActionConsumed` all
     * act on a `Success` value.
     */
    internal val _state = MutableStateFlow<DiscoverUiState>(DiscoverUiState.Uninitialized)
    val state = _state.asStateFlow()

    /**
     * Null means no snack bar. `showSnackBar` sets a value, and nothing in this class sets it back
     * to null.
     */
    private val _snackBarData = MutableStateFlow<AttendeeJourneyContainerSnackBarData?>(null)
    val snackBarData = _snackBarData.asStateFlow()

    /**
     * Read once at construction and collected on every `load`, with repeated equal values dropped
     * there.
     */
    private val authFlow = getAuthUseCase.state()
    /**
     * With replay = 1 the most recent intent is kept for a collector that subscribes late. This
     * matters because the init collector starts on another dispatcher and may subscribe after the
     * first `onIntent`. Only the last intent is replayed.
     */
    private val intents = MutableSharedFlow<DiscoverViewIntent>(replay = 1)

    /**
     * Falls back to AUTHENTICATED whenever the state is not `Success`, for example while Loading
     * or after an Error.
     */
    internal val authState: AuthState
        get() = (_state.value as? DiscoverUiState.Success)?.authState ?: AuthState.AUTHENTICATED

    init {
        // Intents are handled off the main thread. The collection lasts until `viewModelScope` is
        // cancelled.
        viewModelScope.launch(Dispatchers.Default) {
            intents.filterNotNull().collect(DiscoverViewModelClosure1x1(this@DiscoverViewModel))
        }
    }

    /**
     * `emit` can suspend on a shared flow, so it runs inside a coroutine and callers are not
     * blocked.
     */
    fun onIntent(intent: DiscoverViewIntent) {
        viewModelScope.launch {
            intents.emit(intent)
        }
    }

    internal fun showSnackBar(data: AttendeeJourneyContainerSnackBarData) {
        _snackBarData.value = data
    }

    /**
     * The update is dropped when the state is not `Success`.
     */
    internal fun auth(authValue: AuthState) {
        (_state.value as? DiscoverUiState.Success)?.let {
            _state.value = it.copy(authState = authValue)
        }
    }

    /**
     * Setting Loading first throws away any earlier `Success` and its containers. A null or empty
     * id ends the call at Empty, with no fetch and no analytics.
     */
    internal open fun load(discoverSequenceId: String?) {
        viewModelScope.launch {
            _state.value = DiscoverUiState.Loading

            if (discoverSequenceId.isNullOrEmpty()) {
                _state.value = DiscoverUiState.Empty
                return@launch
            }

            // The definition is fetched and tracked once per `load`. Later auth changes reuse this
            // `discover` value, so they neither refetch nor track again.
            val discover = getDiscoverUseCase.getDiscoverData(discoverSequenceId)
            analyticsTrackUseCase.track(
                DiscoverTrackEvent(
                    discoverId = discoverSequenceId,
                    title = discover.name
                )
            )

            // The collect suspends for as long as `authFlow` emits. `distinctUntilChanged` means
            // the same `discover` is handed on again only when the auth value actually changes.
            authFlow.distinctUntilChanged().collect(DiscoverViewModelLoadClosure1x1(this@DiscoverViewModel, discover))
        }
    }

    /**
     * Filtering happens first, but a non-null `data.error` still wins over an empty result. For
     * example, when not authenticated, containers [WELCOME, RECOMMENDATIONS] filter down to
     * [WELCOME], which then gives Success.
     */
    internal fun processResponseToUiState(data: Discover, authValue: AuthState) {
        val containersFiltered = data.containers.filter { containerFilter(authValue, it.type) }

        if (data.error != null) {
            _state.value = DiscoverUiState.Error
            return
        }

        if (containersFiltered.isEmpty()) {
            _state.value = DiscoverUiState.Empty
            return
        }

        // A new `Success` is built from only id, name and date. Its other fields keep their
        // constructor defaults instead of carrying over from the previous state.
        _state.value = DiscoverUiState.Success(
            id = data.id,
            name = data.name,
            date = data.date
        )

        // Containers are handled in list order. Fetching branches emit a Loading placeholder right
        // away, so every slot exists before any result arrives. Results can then arrive in any
        // order. A container of a type not listed in the `when` is skipped.
        containersFiltered.forEach {
            when (it) {
                is WelcomeContainer -> {
                    val welcome = discoverViewModelTransformer.transformWelcome(
                        userManager.getCurrentUser(),
                        it
                    )
                    // Only the welcome branch sets `containersLoaded`. The cast relies on the
                    // `Success` assigned just above.
                    _state.value = (_state.value as DiscoverUiState.Success).copy(containersLoaded = true)
                    emitSuccessState(welcome, authValue)
                }

                is FeaturedSessionsContainer -> processFeaturedSessions(it, authValue, data.date)
                is RecommendationsContainer -> processRecommendations(it, authValue, data.date)
                is UpNextSessionsContainer -> processUpNextSessions(it, authValue, data.date)
                is AttendeeJourneyContainer -> processAttendeeJourney(it, authValue)
                is QuickLinksContainer -> processQuickLinks(it, authValue)
                is EntitiesRecommendationsContainer -> processEntityRecommendations(it, authValue)
            }
        }
    }

    /**
     * The new status is sent for the list that the UI state belongs to, along with its
     * visible-item limit. Whatever the update flow emits goes to the closure together with the
     * original intent.
     */
    internal fun updateActivityStatus(intent: DiscoverViewIntent.AttendeeJourneyChecklistStatus) {
        viewModelScope.launch {
            val updatedAttendeeJourneyActivityStatus =
                AttendeeJourneyActivityStatus(intent.activityId, intent.activityStatus)
            val listId = intent.attendeeJourneyUiState.listId
            val updateFlow = updateAttendeeJourneyActivityStatusUseCase.invoke(
                activityJourneyItem = updatedAttendeeJourneyActivityStatus,
                listId = listId,
                maxVisibleItemCount = intent.maxVisibleCount
            )

            updateFlow.collect(DiscoverViewModelUpdateActivityStatusClosure1x1(this@DiscoverViewModel, intent))
        }
    }

    private fun processAttendeeJourney(container: AttendeeJourneyContainer, authValue: AuthState) {
        // Emitted as a Loading placeholder, so the journey's slot appears before its activities
        // load. The same partial state is handed to the collector to fill in later.
        val attendeeJourneyPartialUiState = AttendeeJourneyUiState(
            id = container.id,
            title = container.title,
            type = container.type,
            sortOrder = container.sortOrder,
            listId = container.listId,
            currentState = ContainerViewState.Loading,
            maxVisibleCount = container.maxVisibleCount,
            deeplink = container.deeplink
        )

        emitSuccessState(
            containerUiState = attendeeJourneyPartialUiState,
            authState = authValue
        )

        // Each journey container gets its own coroutine, which runs for as long as the activity
        // flow keeps emitting.
        viewModelScope.launch {
            val activityFlow = getAttendeeJourneyActivitiesUseCase.invoke(
                maxVisibleItemCount = container.maxVisibleCount,
                listId = container.listId
            )
            activityFlow.collect(
                DiscoverViewModelProcessAttendeeJourneyClosure1x1(
                    attendeeJourneyPartialUiState,
                    this@DiscoverViewModel,
                    authValue
                )
            )
        }
    }

    private fun processQuickLinks(container: QuickLinksContainer, authValue: AuthState) {
        // Quick links come with the container itself, so they are emitted straight away as Data
        // with no fetch.
        val model = QuickLinksUiState(
            id = container.id,
            title = container.title,
            sortOrder = container.sortOrder,
            type = container.type,
            darkOverlay = container.darkOverlay,
            quickLinks = container.quickLinks,
            currentState = ContainerViewState.Data
        )

        emitSuccessState(model, authValue)
    }

    private fun processRecommendations(
        container: RecommendationsContainer,
        authValue: AuthState,
        discoverDate: ZonedDateTime
    ) {
        // Emitted as Loading before the request. The closure gets this partial state along with
        // the container to build later versions.
        val partialState =
            SessionsUiState(
                id = container.id,
                title = container.title,
                sortOrder = container.sortOrder,
                type = container.type,
                currentState = ContainerViewState.Loading,
                deeplink = container.deeplink
            )

        emitSuccessState(partialState, authValue)

        viewModelScope.launch {
            // The source enum is sent as a lowercase string.
            getDiscoverRecommendationUseCase.getRecommendations(
                source = container.source.name.lowercase(),
                type = container.objType,
                subType = container.subType,
                max = container.maxVisibleCount,
                currentDateTime = discoverDate
            ).collect(
                DiscoverViewModelProcessRecommendationsClosure1x1(
                    this@DiscoverViewModel,
                    container,
                    partialState,
                    authValue
                )
            )
        }
    }

    /**
     * Entities (sponsor/exhibitor/speaker/demo/etc)
     */
    private fun processEntityRecommendations(
        container: EntitiesRecommendationsContainer,
        authValue: AuthState
    ) {

        // Sponsors use the INDEX placeholder, and demos share EXHIBITOR with exhibitors. A null or
        // unknown subType gets GENERIC.
        val placeholderType = when (container.subType) {
            "et_exhibitor" -> ViewUtil.PLACEHOLDER_TYPE.EXHIBITOR
            "et_speaker" -> ViewUtil.PLACEHOLDER_TYPE.SPEAKER
            "et_sponsor" -> ViewUtil.PLACEHOLDER_TYPE.INDEX
            "et_demo" -> ViewUtil.PLACEHOLDER_TYPE.EXHIBITOR
            else -> ViewUtil.PLACEHOLDER_TYPE.GENERIC
        }

        // The layout and image strings are upper-cased before `valueOf`, so "compact" maps to
        // COMPACT and "square" to SQUARE. Null gives the defaults shown. A string that names no
        // constant makes `valueOf` throw `IllegalArgumentException`. A null `withImage` counts as
        // false. The placeholder drawable is resolved once, through the context returned by
        // `Controller.getContext()`.
        val partialState =
            EntitiesUiState(
                id = container.id,
                title = container.title,
                sortOrder = container.sortOrder,
                type = container.type,
                currentState = ContainerViewState.Loading,
                deeplink = container.deeplink,
                layoutType = container.layoutType?.uppercase()?.let { layoutType ->
                    LayoutType.valueOf(
                        layoutType
                    )
                } ?: LayoutType.COMPACT,
                imageLayout = container.imageLayout?.uppercase()?.let { imageLayout ->
                    ImageLayout.valueOf(
                        imageLayout
                    )
                } ?: ImageLayout.SQUARE,
                withImage = container.withImage ?: false,
                placeHolderDrawable = ViewUtil.getPlaceholderDrawable(
                    Controller.getContext(),
                    placeholderType
                )
            )

        emitSuccessState(partialState, authValue)

        viewModelScope.launch {
            // The source enum is sent as a lowercase string.
            getDiscoverRecommendationUseCase.getEntityRecommendations(
                source = container.source.name.lowercase(),
                type = container.objType,
                subType = container.subType,
                max = container.maxVisibleCount
            ).collect(
                DiscoverViewModelProcessEntityRecommendationsClosure1x1(
                    this@DiscoverViewModel,
                    container,
                    partialState,
                    authValue
                )
            )
        }
    }

    private fun processFeaturedSessions(
        container: FeaturedSessionsContainer,
        authValue: AuthState,
        discoverDate: ZonedDateTime
    ) {
        // Featured sessions follow the same pattern: a Loading placeholder first, then one fetch
        // bounded by `maxVisibleCount` and the Discover date.
        val partialState =
            SessionsUiState(
                id = container.id,
                title = container.title,
                sortOrder = container.sortOrder,
                type = container.type,
                currentState = ContainerViewState.Loading,
                deeplink = container.deeplink
            )

        emitSuccessState(partialState, authValue)

        viewModelScope.launch {
            getDiscoverFeaturedSessionsUseCase.getFeaturedSessions(
                maxVisibleItemCount = container.maxVisibleCount,
                currentDateTime = discoverDate
            )
                .collect(
                    DiscoverViewModelProcessFeaturedSessionsClosure1x1(
                        this@DiscoverViewModel,
                        container,
                        partialState,
                        authValue
                    )
                )
        }
    }

    private fun processUpNextSessions(
        container: UpNextSessionsContainer,
        authValue: AuthState,
        discoverDate: ZonedDateTime
    ) {
        // Up next sessions follow the same pattern, adding the container's timeframe to the fetch.
        val partialState =
            SessionsUiState(
                id = container.id,
                title = container.title,
                sortOrder = container.sortOrder,
                type = container.type,
                currentState = ContainerViewState.Loading,
                deeplink = container.deeplink
            )

        emitSuccessState(partialState, authValue)

        viewModelScope.launch {
            getDiscoverUpNextSessionsUseCase.getSessions(
                container.timeframe,
                container.maxVisibleCount,
                currentDateTime = discoverDate
            )
                .collect(
                    DiscoverViewModelProcessUpNextSessionsClosure1x1(
                        this@DiscoverViewModel,
                        container,
                        partialState,
                        authValue
                    )
                )
        }
    }

    /**
     * Containers are merged by id. For example, with [A, B], emitting B' that has B's id replaces
     * index 1 in place without sorting. Emitting a new C appends it and sorts the list with the
     * comparator closure. Every call also rewrites `authState` and recomputes `hasContent`.
     */
    internal fun emitSuccessState(containerUiState: ContainerUiState, authState: AuthState) {
        (_state.value as? DiscoverUiState.Success)?.let {
            val newList = it.containers.toMutableList()
            val containerIndex = newList.indexOfFirst { c -> c.id == containerUiState.id }

            if (containerIndex >= 0) {
                newList[containerIndex] = containerUiState
            } else {
                newList.add(containerUiState)

                if (newList.size > 1) {
                    newList.sortWith(DiscoverViewModelEmitSuccessStateInlinedSortByClosure())
                }
            }

            // `hasContent` is true only when `containerIsEmptyFilter` is false for every
            // container, meaning each one is a welcome container or in the Empty state.
            _state.value = it.copy(
                authState = authState,
                containers = newList,
                hasContent = newList.none { contain -> containerIsEmptyFilter(contain) })
        } ?: run {
            // Any call made while the state is not `Success`, for instance after a new `load`
            // reset it to Loading, switches the screen to Error.
            _state.value = DiscoverUiState.Error
        }
    }

    @OptIn(FlowPreview::class)
    internal fun invokeAction(actionModel: ActionModel) {
        viewModelScope.launch {
            val filterActionSideEffects: (ActionModel) -> Boolean =
                DiscoverViewModelInvokeActionClosure1x2(this@DiscoverViewModel)

            // Shared by two subscribers: the actions use case and the collector below.
            val outflow = actionInvocationUseCase.invokeAction(actionModel).publish().refCount(2)
            outflow.subscribe(actionsUseCase)

            // do the filter over the observable, then convert to flow then apply debounce.
            val observable = outflow.filter(filterActionSideEffects).asFlow().debounce(300)
            // After filtering, `debounce(300)` passes an item only when 300 ms go by with no newer
            // one. Of a burst of results, only the last reaches the collector.
            observable.collect(DiscoverViewModelInvokeActionClosure1x3(this@DiscoverViewModel))
        }
    }

    /**
     * The consumed take-over action is removed from the render state before the next action is
     * invoked. The cast expects the state to be `Success`.
     */
    internal fun takeOverActionConsumed(intent: DiscoverViewIntent.ConsumeTakeOverAction) {
        viewModelScope.launch {
            val currentState = state.value as DiscoverUiState.Success
            _state.value = currentState.copy(
                takeOverRenderState = currentState.takeOverRenderState - intent.takeOverAction
            )

            invokeAction(intent.nextAction)
        }
    }

    /**
     * When authenticated, only the logged-out WELCOME container is hidden. For any other auth
     * value, the logged-in welcome, both recommendation types and the attendee journey are hidden.
     * For example, ATTENDEE_JOURNEY shows only when authenticated.
     */
    private fun containerFilter(authValue: AuthState, container: ContainerType): Boolean =
        when (authValue) {
            AuthState.AUTHENTICATED -> {
                container != ContainerType.WELCOME
            }

            else -> {
                container != ContainerType.WELCOME_LOGGEDIN &&
                        container != ContainerType.RECOMMENDATIONS &&
                        container != ContainerType.RECOMMENDATIONS_ENTITY &&
                        container != ContainerType.ATTENDEE_JOURNEY
            }
        }

    /**
     * Returns false for both welcome types. For any other type it returns true whenever the state
     * is not Empty, and Loading already differs from Empty, so the first check adds nothing.
     */
    private fun containerIsEmptyFilter(container: ContainerUiState): Boolean {
        return when (container.type) {
            ContainerType.WELCOME_LOGGEDIN,
            ContainerType.WELCOME -> false

            else -> container.currentState == ContainerViewState.Loading ||
                container.currentState != ContainerViewState.Empty
        }
    }

    /**
     * Subscribes to local activity status updates for the given container.
     */
    internal fun collectActivityChanges(container: AttendeeJourneyUiState) {
        // Each call starts a new collection with its own closure, bound to the given container.
        viewModelScope.launch {
            collectActivityStatusUpdatesUseCase.collectActivityUpdates(
                DiscoverViewModelCollectActivityChangesClosure1x1(container, this@DiscoverViewModel)
            )
        }
    }
}
