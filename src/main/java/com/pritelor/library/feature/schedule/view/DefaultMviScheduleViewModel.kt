package com.pritelor.library.feature.schedule.view

import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.canTakeOver
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.view.init.ScheduleInitializer
import com.pritelor.library.feature.schedule.view.intent.MviScheduleIntent
import com.pritelor.library.feature.schedule.view.model.ScheduleDataViewModel
import com.pritelor.library.feature.schedule.view.model.position.NextPositionIdsGenerator
import com.pritelor.library.feature.schedule.view.model.position.PositionUpdater
import com.pritelor.library.feature.schedule.view.model.position.PositionViewModel
import com.pritelor.library.feature.schedule.view.state.PartialScheduleViewState
import com.pritelor.library.feature.schedule.view.state.ScheduleViewState
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * The schedule's view model: the pages and days of the schedule's sessions with their actions, the position the
 * user is at, the sign-in state and the actions whose take-over is to be shown
 */
open class DefaultMviScheduleViewModel(
    protected val actionComponent: ActionComponent,
    scheduleAppComponent: ScheduleAppComponent,
    transformer: ScheduleViewModelTransformer,
) : MviScheduleViewModel(scheduleAppComponent, transformer) {

    protected var initializer: ScheduleInitializer? = null

    protected val actionsUseCase by lazy { scheduleAppComponent.actionsUseCase }

    override val initialIntent: MviScheduleIntent = MviScheduleIntent.Load

    override val initialState: ScheduleViewState
        get() = ScheduleViewState(loading = true, initializer = initializer)

    override fun initialize(init: ScheduleInitializer) {
        initializer = init
    }

    protected open fun now(): ZonedDateTime = ZonedDateTime.now(ZoneId.of(scheduleAppComponent.config.defaultTimeZone()))

    override fun mapIntent(intent: MviScheduleIntent): Observable<PartialScheduleViewState> {
        return when (intent) {
            is MviScheduleIntent.Load -> load()
            is MviScheduleIntent.UpdatePosition -> Observable.just(
                PartialScheduleViewState.Position(positionUpdater(intent.position))
            )
            is MviScheduleIntent.AuthChange -> Observable.just(PartialScheduleViewState.AuthStateChange(intent.authState))
            is MviScheduleIntent.Action -> invoke(intent.actionModel)
            // the action that the take-over hands back is invoked, which brings it back to rest (a link closes, a
            // registration's message goes), as MviSessionsViewModel does
            is MviScheduleIntent.ConsumeTakeOverAction -> Observable.just<PartialScheduleViewState>(
                PartialScheduleViewState.TakeOverActionConsumed(intent.current)
            ).concatWith(invoke(intent.next))
        }
    }

    protected open fun positionUpdater(position: PositionViewModel? = null): PositionUpdater {
        return PositionUpdater(NextPositionIdsGenerator(now()), position)
    }

    /**
     * Invokes an action; the actions' next states go to the rows, and a next state that has a take-over is shown
     */
    protected open fun invoke(actionModel: ActionModel): Observable<PartialScheduleViewState> {
        val invoked = actionComponent.actionInvocationUseCase.invokeAction(actionModel).publish().refCount(2)
        invoked.subscribe(actionsUseCase)
        return invoked
            .filter { actionComponent.registry.canTakeOver(it) }
            .map<PartialScheduleViewState> { PartialScheduleViewState.AddTakeOverAction(it) }
            .onErrorResumeNext(Observable.empty())
    }

    protected open fun load(): Observable<PartialScheduleViewState> {
        val items = scheduleAppComponent.allTemporalItemsUseCase.getAllItems()
            .compose(scheduleAppComponent.allExtraDataUseCase)
            .compose(actionsUseCase)
            .map<List<ScheduleItem>> { it }
            .publish()
            .refCount(2)
        val pages = items.compose(scheduleAppComponent.defaultPagesUseCase).compose(transformer.transformPages())
        val days = items.compose(scheduleAppComponent.allDaysUseCase).map { list -> list.map { transformer.transformEventDay(it) } }
        return Observable.combineLatest(pages, days, BiFunction { pageList, dayList ->
            if (pageList.isEmpty()) {
                PartialScheduleViewState.Empty()
            } else {
                PartialScheduleViewState.Data(
                    ScheduleDataViewModel(pageList, dayList),
                    positionUpdater(),
                    scheduleAppComponent.authUseCase.currentAuthState()
                )
            }
        })
            .startWith(PartialScheduleViewState.Loading())
            .onErrorReturn { PartialScheduleViewState.Error(it) }
    }
}
