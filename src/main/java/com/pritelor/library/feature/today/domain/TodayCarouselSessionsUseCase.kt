package com.pritelor.library.feature.today.domain

import com.pritelor.actions.api.ActionActivePredicate
import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.library.feature.schedule.api.domain.AllTemporalItemsUseCase
import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.domain.MyAgendaScheduleListFilter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable

/**
 * The use case for the Today schedule list.
 *
 * @property allTemporalItemsUseCase the use case for all of the schedule items from the entire event.
 * @property extraDataUseCase the use case for the schedule item extra data.
 * @property actionActivePredicates The set for active predicates for actions configured in this module.
 * @property currentTimeFlow The time flow indicating at what time the filtering for active happenings
 * should filter by.
 */
open class TodayCarouselSessionsUseCase(
    protected val allTemporalItemsUseCase: AllTemporalItemsUseCase,
    protected val extraDataUseCase: ExtraDataUseCase,
    protected val actionActivePredicates: () -> Set<ActionActivePredicate>,
    protected val currentTimeFlow: CurrentTimeFlow,
) {
    /**
     * Get all the items to show in the Today list.
     *
     * @param actionsUseCase The use case for the action data.
     * @return A [Flow] of the [TemporalScheduleItem]s happening at the current time.
     */
    open fun getAllItems(actionsUseCase: ActionsUseCase<TemporalScheduleItem>): Flow<List<TemporalScheduleItem>> =
        allTemporalItemsUseCase.getAllItems()
            .asFlow()
            .combine(currentTimeFlow()) { list, time ->
                val zone = time.zone
                // Start is inclusive and stop exclusive, so an item ending exactly at the current
                // time drops out as the next one starting then appears. Both bounds are moved into
                // the current time's zone so every comparison uses the same zone and offset. With
                // the distinct check below, a time tick that leaves the same set of items emits
                // nothing new.
                list.filter {
                    it.timeStart.toOffsetDateTime().atZoneSameInstant(zone) <= time &&
                            it.timeStop.toOffsetDateTime().atZoneSameInstant(zone) > time
                }
            }
            .distinctUntilChanged()
            .asObservable()
            .compose(extraDataUseCase)
            .compose(actionsUseCase)
            .compose(MyAgendaScheduleListFilter(actionActivePredicates()))
            .map {
                // Narrows the composed list back to TemporalScheduleItem, dropping any element of
                // another type.
                it.filterIsInstance<TemporalScheduleItem>()
            }
            .asFlow()
}
