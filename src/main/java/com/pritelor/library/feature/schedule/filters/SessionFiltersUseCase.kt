/*
 * Sets up session filtering for the schedule. One shared stream of session items, with private
 * sessions removed, feeds both the time filter and the match counts. Four filters are combined by
 * the base use case's predicates: time, easy filters, venue category and session category. The
 * final predicate also requires a ScheduleSessionItem, so any other Filterable fails even when
 * every filter passes.
 */
package com.pritelor.library.feature.schedule.filters

import com.pritelor.library.feature.filters.api.domain.Filterable
import com.pritelor.library.feature.filters.domain.AbstractFiltersUseCase
import com.pritelor.library.feature.filters.domain.Filter
import com.pritelor.library.feature.filters.domain.ScheduleEasyFilters
import com.pritelor.library.feature.filters.domain.ScheduleEasyFiltersUseCase
import com.pritelor.library.feature.schedule.api.domain.AllTemporalItemsUseCase
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.domain.AllSessionCategoriesUseCase
import com.pritelor.library.feature.schedule.domain.AllVenueCategoriesUseCase
import com.pritelor.library.feature.schedule.domain.model.SchedulePrivateSessionItem
import com.pritelor.library.feature.schedule.domain.model.ScheduleSessionItem
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.weakLazy

import io.reactivex.Observable

open class SessionFiltersUseCase(
        filterId: String,
        protected open val allTemporalItemsUseCase: AllTemporalItemsUseCase,
        protected open val allSessionCategoriesUseCase: AllSessionCategoriesUseCase,
        protected open val allVenueCategoriesUseCase: AllVenueCategoriesUseCase,
        protected open val scheduleEasyFiltersUseCase: ScheduleEasyFiltersUseCase,
        protected open val semantics: ScheduleSemantics,
        config: ScheduleConfig
) : AbstractFiltersUseCase(
        filterId = filterId,
        config = config
) {
    // Shared source of the non-private sessions only
    private val allItems: Observable<List<TemporalScheduleItem>> by weakLazy {
        // replay(1).refCount() lets the time filter and the count source share one upstream
        // subscription while any subscriber exists, and late subscribers get the latest list at
        // once.
        allTemporalItemsUseCase.getAllItems()
                .map {
                    // Keeps only ScheduleSessionItem instances that are not
                    // SchedulePrivateSessionItem, so private sessions are neither offered by the
                    // time filter nor counted.
                    it.filter { item: TemporalScheduleItem ->
                        item is ScheduleSessionItem && item !is SchedulePrivateSessionItem
                    }
                }.replay(1).refCount()
    }

    /**
     * Each read builds new filter instances, and the time filter gets the shared stream plus the
     * configured zone.
     */
    override val filterList: List<Filter<*, *>>
        get() = listOf(
                SessionTemporalFilter(semantics, allItems, config.zoneId()),
                ScheduleEasyFilters(semantics, config, scheduleEasyFiltersUseCase),
                VenueCategoryFilter(semantics, allVenueCategoriesUseCase),
                SessionCategoryFilter(semantics, allSessionCategoriesUseCase))

    /**
     * Observable is invariant, so the stream is recast through the raw List class with an
     * unchecked cast, and no element is converted.
     */
    override val countSource: Observable<List<Filterable>>
        get() = allItems.cast(List::class.java) as Observable<List<Filterable>>

    override fun allPredicates(currentValues: List<*>): (Filterable) -> Boolean {
        // The base predicate is built once per call, and the returned lambda reuses it for every
        // item.
        val superAllPredicates = super.allPredicates(currentValues)
        return { filterable: Filterable -> superAllPredicates(filterable) && filterable is ScheduleSessionItem }
    }
}
