/*
 * Drives a schedule list screen as an MVI loop: intents from intentBridge, seeded with
 * initialIntent, are mapped to streams of partial states, and a scan reduces each partial state
 * onto the previous full state, starting from initialState. Call initialize before
 * sessionsViewState is first read, because the lazy stream captures initialIntent at that moment.
 * A load pipes sessions through the extra-data, actions, grouping and transformer steps. Action
 * intents feed the shared actionsUseCase and surface take-over actions. onCleared disposes both
 * the replayed state stream and actionsUseCase.
 */
package com.pritelor.library.feature.schedule.view

import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.canTakeOver
import com.pritelor.actions.integration.domain.ActionInvocationUseCase
import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.api.data.model.SessionsFilter
import com.pritelor.library.feature.schedule.api.data.model.SortOrder
import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase
import com.pritelor.library.feature.schedule.api.domain.ScheduleListGrouper
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.domain.DefaultFilteredSessionsUseCase
import com.pritelor.library.feature.schedule.domain.ScheduleListGrouperByAlpha
import com.pritelor.library.feature.schedule.domain.ScheduleListGrouperByDay
import com.pritelor.library.feature.schedule.view.intent.MviScheduleListIntent
import com.pritelor.library.feature.schedule.view.state.PartialScheduleListViewState
import com.pritelor.library.feature.schedule.view.state.ScheduleListViewState
import com.pritelor.mvi.model.MviViewModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

open class MviSessionsViewModel(
    actionComponent: ActionComponent,
    private val scheduleAppComponent: ScheduleAppComponent,
    private val transformer: ScheduleViewModelTransformer
) : MviViewModel<MviScheduleListIntent, ScheduleListViewState, PartialScheduleListViewState>() {

    protected val actionRegistry: ActionRegistry = actionComponent.registry
    protected val actionsUseCase: ActionsUseCase<TemporalScheduleItem> =
        scheduleAppComponent.actionsUseCase
    protected val actionInvocationUseCase: ActionInvocationUseCase = actionComponent.actionInvocationUseCase

    /**
     * Wait maps to an empty stream, so without initialize the screen only ever sees initialState.
     */
    override var initialIntent: MviScheduleListIntent = MviScheduleListIntent.Wait
    override var initialState: ScheduleListViewState = ScheduleListViewState(true, null)

    /**
     * replay(1) hands late subscribers the latest state, and autoConnect(1) connects on the first
     * subscriber without ever disconnecting when subscribers leave, so a reattached view gets the
     * last state instead of triggering a new load.
     */
    open val sessionsViewState: Observable<ScheduleListViewState> by lazy {
        intentBridge
                .startWith(initialIntent)
                .flatMap(this::mapIntent)
                .scan(initialState) { previousState, currentState -> currentState.reduce(previousState) }
                .subscribeOn(Schedulers.io())
                .replay(1)
                // keep the upstream connection so it can be disposed in onCleared
                .autoConnect(1) { connection = it }
    }

    private var connection: Disposable? = null

    fun initialize(filter: SessionsFilter) {
        // Has no effect once sessionsViewState has been built, since startWith already took the
        // previous value.
        initialIntent = MviScheduleListIntent.Load(filter)
    }

    override fun mapIntent(intent: MviScheduleListIntent): Observable<PartialScheduleListViewState> {
        val p = when (intent) {
            is MviScheduleListIntent.Wait -> Observable.empty<PartialScheduleListViewState>()
            is MviScheduleListIntent.Load -> loadSessions(intent.filter)
            is MviScheduleListIntent.Action -> invokeAction(intent.actionModel)
            is MviScheduleListIntent.ConsumeTakeOverAction -> takeOverActionConsumed(intent)
            is MviScheduleListIntent.UpdateListPosition -> updatePosition(intent)
        }
        // Each partial stream subscribes on the io scheduler, independent of where the caller
        // subscribes.
        return p.subscribeOn(Schedulers.io())
    }

    protected open fun loadSessions(filter: SessionsFilter): Observable<PartialScheduleListViewState> {
        val useCase: DefaultFilteredSessionsUseCase = scheduleAppComponent.filteredSessionsUseCase
        val extraData: ExtraDataUseCase = scheduleAppComponent.allExtraDataUseCase
        // Shares one upstream query among any subscriptions the composed transformers make,
        // replaying the latest list to them.
        val sessions = useCase.getFilteredSessions(filter).replay(1).autoConnect()

        // The sort order alone picks the grouper, and the when must cover every SortOrder value.
        val grouper: ScheduleListGrouper = when (filter.sortOrder) {
            SortOrder.ALPHA -> ScheduleListGrouperByAlpha()
            SortOrder.TIME -> ScheduleListGrouperByDay()
        }

        // Loading is emitted before any data. Because onErrorReturn comes last, a failure anywhere
        // in the chain emits a single Error and ends this load's stream without breaking the outer
        // state stream.
        return sessions
            .compose(extraData)
            .compose(actionsUseCase)
            .compose(grouper)
            .compose(transformer.transformSessions())
            .map { list ->
                when {
                    // An empty list becomes Empty rather than Data with no rows. The cast gives
                    // the when expression the common supertype the map needs.
                    list.isEmpty() -> PartialScheduleListViewState.Empty()
                    else -> PartialScheduleListViewState.Data(list)
                } as PartialScheduleListViewState
            }
            .startWith(PartialScheduleListViewState.Loading())
            .onErrorReturn { error ->
                PartialScheduleListViewState.Error(error)
            }
    }

    protected open fun invokeAction(actionModel: ActionModel): Observable<PartialScheduleListViewState> {
        // publish().autoConnect(2) holds the invocation until both actionsUseCase and the returned
        // stream have subscribed, so the action runs once and both see the same results. Only
        // take-over actions reach the state, and errors are dropped as an empty stream.
        return actionInvocationUseCase.invokeAction(actionModel)
            .publish()
            // shared by the actions use case and the returned stream
            .autoConnect(2)
            .also { source ->
                source.subscribe(actionsUseCase)
            }
            .filter { action -> actionRegistry.canTakeOver(action) }
            .map { action ->
                PartialScheduleListViewState.AddTakeOverAction(action) as PartialScheduleListViewState
            }
            .onErrorResumeNext(Observable.empty<PartialScheduleListViewState>())
    }

    protected open fun takeOverActionConsumed(intent: MviScheduleListIntent.ConsumeTakeOverAction): Observable<PartialScheduleListViewState> {
        // TakeOverActionConsumed reaches the reducer first, followed by any take-over actions
        // produced by nextAction.
        return invokeAction(intent.nextAction)
            .startWith(PartialScheduleListViewState.TakeOverActionConsumed(intent.takeOverAction))
    }

    protected open fun updatePosition(intent: MviScheduleListIntent.UpdateListPosition): Observable<PartialScheduleListViewState> {
        return Observable.just(PartialScheduleListViewState.Position(intent.position))
    }

    override fun onCleared() {
        super.onCleared()
        actionsUseCase.dispose()
        // connection stays null, and nothing is disposed, if sessionsViewState was never
        // subscribed.
        connection?.dispose()
    }
}
