package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import io.reactivex.Observable

/**
 * The sessions that the user wrote notes on, as the schedule shows them (matched by id against the items of
 * [allTemporalItemUseCases]), in time order
 */
open class GetSessionsWithNotesUseCase(
    protected open val repository: ScheduleRepository,
    protected open val transformer: ScheduleSessionTransformer,
    private val allTemporalItemUseCases: List<TemporalItemsUseCase>,
) {
    open fun getSessionsWithNotes(includedTypes: List<String>): Observable<List<TemporalScheduleItem>> {
        val withNotes = repository.getSessionsWithNotes(includedTypes)
            .map { sessions -> sessions.map { transformer.transform(it).id.id }.toSet() }
            .toObservable()
        val allItems = Observable.combineLatest(allTemporalItemUseCases.map { it.getTemporalItems() }) { lists ->
            lists.flatMap { @Suppress("UNCHECKED_CAST") (it as List<TemporalScheduleItem>) }
        }
        return Observable.combineLatest(withNotes, allItems) { ids, items ->
            items.filter { it.id.id in ids }.sortedWith(compareBy({ it.timeStart }, { it.name }))
        }
    }
}
