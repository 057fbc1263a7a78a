package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.AllTemporalItemsUseCase
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.Observable
import java.util.Locale

/**
 * Default implementation of a combined schedule source
 */
open class DefaultAllTemporalItemsUseCase(
        protected val allTemporalItemUseCases: List<TemporalItemsUseCase>
) : AllTemporalItemsUseCase {

    /**
     * Emits nothing until every source has emitted at least once; after that, any source emitting
     * again re-emits the whole merged list, sorted again.
     */
    override fun getAllItems(): Observable<List<TemporalScheduleItem>> =
            allTemporalItemUseCases
                    // map every source to a list of its items
                    .map { it.getTemporalItems() }
                    // combine the latest so we get all the items in one go
                    .let { Observable.combineLatest(it) { it.toList() } }
                    // we get these from RX all combined, but RX does not allow casting them directly as they are
                    // the generic Object class, so we cast to the raw List class
                    .cast(List::class.java)
                    // flatten back to a simple sorted list of sessions
                    .map { (it as List<List<TemporalScheduleItem>>).toList().flatten().sortedWith(getComparator()) }


    /**
     * Sorts by start time, then by name ignoring case, using the default locale for lowercasing.
     */
    protected open fun getComparator(): Comparator<TemporalScheduleItem> = compareBy(
            { it.timeStart }, { it.name.lowercase(Locale.getDefault()) }
    )
}
