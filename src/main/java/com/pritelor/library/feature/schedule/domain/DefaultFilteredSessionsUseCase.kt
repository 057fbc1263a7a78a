/*
 * Turns a sessions filter into a sorted list of temporal schedule items. The repository's matching
 * sessions are transformed and their ids collected. The flattened output of every temporal item
 * use case is then kept only where its id is among those ids. Both sources are zipped, so each
 * emitted list pairs one filtered result with one combined item list. The filter's sort order
 * picks the comparator.
 */
package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.data.model.SessionsFilter
import com.pritelor.library.feature.schedule.api.data.model.SortOrder
import com.pritelor.library.feature.schedule.api.domain.FilteredSessionsUseCase
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.data.ScheduleRepository

import io.reactivex.Observable

import java.util.Comparator
import java.util.Locale

import kotlin.comparisons.compareBy

open class DefaultFilteredSessionsUseCase(
    protected val repository: ScheduleRepository,
    protected val transformer: ScheduleSessionTransformer,
    private val allTemporalItemUseCases: List<@JvmSuppressWildcards TemporalItemsUseCase>,
) : FilteredSessionsUseCase {

    override fun getFilteredSessions(filter: SessionsFilter): Observable<List<TemporalScheduleItem>> {
        val filteredObservable = getFilteredDownSessions(filter)

        val allItems = getAllItems()

        return Observable.zip(filteredObservable, allItems, { filtered, all ->
            val set = filtered.map { it.id.id }.toSet()
            // This sort sets the final order; the order of the filtered sessions only decides
            // membership.
            all.filter { set.contains(it.id.id) }.sortedWith(
                when (filter.sortOrder) {
                    SortOrder.ALPHA -> getAlphaComparator()
                    SortOrder.TIME -> getTimeComparator()
                }
            )
        })
    }

    private fun getFilteredDownSessions(filter: SessionsFilter): Observable<List<TemporalScheduleItem>> {
        return repository
            .getFilteredSessions(filter)
            .map { it.map { transformer.transform(it) } }
            .map {
                it.sortedWith(
                    when (filter.sortOrder) {
                        SortOrder.ALPHA -> getAlphaComparator()
                        SortOrder.TIME -> getTimeComparator()
                    }
                )
            }
            .toObservable()
            .cast(List::class.java) as Observable<List<TemporalScheduleItem>>
    }

    private fun getAllItems(): Observable<List<TemporalScheduleItem>> {
        // combineLatest emits only after every use case has emitted once, then re-emits whenever
        // any of them emits a new list.
        return (Observable
            .combineLatest(
                allTemporalItemUseCases.map { it.getTemporalItems() },
                { it.toList() }
            )
            .cast(List::class.java) as Observable<List<List<TemporalScheduleItem>>>)
            .map { it.flatten() }
    }

    protected fun getTimeComparator(): Comparator<TemporalScheduleItem> {
        return compareBy(
            { it.timeStart },
            { it.name.lowercase(Locale.getDefault()) }
        )
    }

    /**
     * Example: "beta" at 9:00 and "Alpha" at 10:00 sort as Alpha then beta, because names are
     * compared lowercased and time only breaks ties.
     */
    protected fun getAlphaComparator(): Comparator<TemporalScheduleItem> {
        return compareBy(
            { it.name.lowercase(Locale.getDefault()) },
            { it.timeStart }
        )
    }
}
