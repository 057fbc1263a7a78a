/*
 * Drives the Today screen's state. View intents are queued on an unbounded channel, and each
 * intent becomes a flow of reducer functions that are folded onto a seed state, with the latest
 * result held in a StateFlow. A Load intent is queued at construction, so loading starts without
 * any call from the view. Loading starts the greeting, carousel and session-list streams and
 * stores two actions use cases. Later action intents route into those use cases and add take-over
 * actions to the state.
 */
package com.pritelor.library.feature.today.view

import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.canTakeOver
import com.pritelor.actions.integration.domain.ActionInvocationUseCase
import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.domain.AuthUseCase
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.state.TakeOverRenderState
import com.pritelor.library.feature.today.domain.TodayCarouselUseCase
import com.pritelor.library.feature.today.domain.TodayGreetingUseCase
import com.pritelor.library.feature.today.domain.TodaySessionListUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

class TodayFragmentViewModel internal constructor(
    authUseCase: AuthUseCase,
    private val greetingUseCase: TodayGreetingUseCase,
    private val carouselUseCase: TodayCarouselUseCase,
    private val carouselTransformer: CarouselViewModelTransformer,
    private val listUseCase: TodaySessionListUseCase,
    private val listTransformer: ScheduleViewModelTransformer,
    private val actionRegistry: ActionRegistry,
    private val actionInvocationUseCase: ActionInvocationUseCase,
    private val actionUseCaseProvider: () -> ActionsUseCase<TemporalScheduleItem>
) : ViewModel() {

    /**
     * The auth state is read once here; after that, changes reach the state only through
     * AuthChange intents.
     */
    private val seedState = TodayState(authUseCase.currentAuthState())
    /**
     * With unlimited capacity, trySend cannot fail for lack of space, so Load is already queued
     * when the collector in init begins receiving.
     */
    private val intents = Channel<TodayViewIntent>(Channel.UNLIMITED).apply { trySend(TodayViewIntent.Load) }
    private val state = MutableStateFlow(seedState)
    private var carouselActionsUseCase: ActionsUseCase<TemporalScheduleItem>? = null
    private var listActionsUseCase: ActionsUseCase<TemporalScheduleItem>? = null

    init {
        // flatMapMerge collects each intent's flow concurrently, so the long-lived load streams do
        // not hold back later intents. scan emits the seed first, then applies each reducer to the
        // accumulated state in the order the reducers arrive.
        viewModelScope.launch(Dispatchers.Default) {
            intents.receiveAsFlow().filterNotNull()
                .flatMapMerge { intent ->
                    when (intent) {
                        is TodayViewIntent.Load -> load()
                        is TodayViewIntent.AuthChange -> auth(intent.state)
                        is TodayViewIntent.ClearEphemeral -> clear()
                        is TodayViewIntent.DeepLink -> deepLink(intent.uri)
                        is TodayViewIntent.Action -> invokeAction(intent.actionModel, intent.source)
                        is TodayViewIntent.ConsumeTakeOverAction -> takeOverActionConsumed(intent)
                    }
                }
                .scan(seedState) { acc, update -> update(acc) }
                .collect { state.value = it }
        }
    }

    /**
     * The send runs in a launched coroutine, so callers never wait on it.
     */
    fun onIntent(intent: TodayViewIntent) {
        viewModelScope.launch(Dispatchers.Default) {
            intents.send(intent)
        }
    }

    /**
     * Exposed as a plain Flow so the view cannot write to it; collectors still receive the current
     * value at once.
     */
    fun state(): Flow<TodayState> = state

    /**
     * Only the one-shot deep link is cleared, after the view has handled it.
     */
    private fun clear(): Flow<(TodayState) -> TodayState> =
        flowOf { state: TodayState -> state.copy(deepLink = null) }

    private fun load(): Flow<(TodayState) -> TodayState> {
        // Repeated equal greetings are dropped so they cause no extra state emissions.
        val greetingUpdates = greetingUseCase
            .getGreeting()
            .distinctUntilChanged()
            .map { greeting ->
                { state: TodayState -> state.copy(header = state.header.copy(greeting = greeting)) }
            }

        // Each load asks the provider for a new use case and replaces the stored one. The carousel
        // and list each get their own instance, which invokeAction later picks by source.
        carouselActionsUseCase = actionUseCaseProvider.invoke()
        val carouselUpdates = carouselUseCase.getCarouselCards(carouselActionsUseCase!!)
            .map { cards -> carouselTransformer.transform(cards) }
            .map { carousel ->
                { state: TodayState -> state.copy(header = state.header.copy(carousel = carousel)) }
            }

        listActionsUseCase = actionUseCaseProvider.invoke()
        val listUpdate = listUseCase.getAllItems(listActionsUseCase!!)
            .map { items -> listTransformer.transformSessionsList(items) }
            .map { list -> { state: TodayState -> state.copy(list = list) } }

        // Each reducer rewrites only its own part of the state, so the interleaving of the three
        // streams does not change the result.
        return merge(
            greetingUpdates, carouselUpdates, listUpdate
        )
    }

    private fun auth(authState: AuthState): Flow<(TodayState) -> TodayState> =
        flowOf { state: TodayState -> state.copy(authState = authState) }

    private fun deepLink(uri: Uri): Flow<(TodayState) -> TodayState> =
        flowOf { state: TodayState -> state.copy(deepLink = uri) }

    private fun invokeAction(
        actionModel: ActionModel,
        source: TodayViewIntent.ActionSource
    ): Flow<(TodayState) -> TodayState> {
        // Until a Load has stored both use cases, action intents yield no update.
        val carouselUseCase = carouselActionsUseCase ?: return emptyFlow()
        val listUseCase = listActionsUseCase ?: return emptyFlow()

        val actionUseCase = when (source) {
            TodayViewIntent.ActionSource.Carousel -> carouselUseCase
            TodayViewIntent.ActionSource.List -> listUseCase
        }

        // Shared between the actions use case and the take-over stream below.
        val actions = actionInvocationUseCase.invokeAction(actionModel)
            .publish()
            .refCount(2)
        // refCount(2) holds off the upstream until both this subscription and the asFlow
        // collection below are subscribed, so neither misses early actions.
        actions.subscribe(actionUseCase)

        // Only actions the registry reports as able to take over reach the state. Each one is
        // added to the current take-over render state along with its source.
        return actions
            .filter { actionRegistry.canTakeOver(it) }
            .asFlow()
            .map { action ->
                { state: TodayState ->
                    state.copy(takeOverRenderState = (state.takeOverRenderState + action).set(TodayViewIntent.ActionSource, source))
                }
            }
    }

    /**
     * onStart first resets the take-over state to Empty. If the intent carries a source, its next
     * action then goes through invokeAction; with no source, the reset is the only update.
     */
    private fun takeOverActionConsumed(
        intent: TodayViewIntent.ConsumeTakeOverAction
    ): Flow<(TodayState) -> TodayState> = (intent.source ?.let { invokeAction(intent.nextAction, it) } ?: emptyFlow())
        .onStart { emit { state: TodayState -> state.copy(takeOverRenderState = TakeOverRenderState.Empty) } }

    /**
     * Immutable snapshot of the screen. The defaults describe an unauthenticated, empty screen
     * with no pending deep link or take-over.
     */
    data class TodayState(
        val authState: AuthState = AuthState.NOT_AUTHENTICATED,
        val header: TodayHeaderVM = TodayHeaderVM(),
        val list: List<ScheduleViewModel> = emptyList(),
        val deepLink: Uri? = null,
        val takeOverRenderState: TakeOverRenderState = TakeOverRenderState.Empty
    )
}
