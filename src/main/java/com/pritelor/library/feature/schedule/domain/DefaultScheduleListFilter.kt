package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.filters.api.domain.Filterable
import com.pritelor.library.feature.filters.domain.FiltersUseCase
import com.pritelor.library.feature.schedule.api.domain.ScheduleListFilter
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * Filters a schedule list with the values chosen in the filters of [filtersUseCase]
 */
open class DefaultScheduleListFilter(
    protected open val filtersUseCase: FiltersUseCase,
) : ScheduleListFilter {

    override val filterId: String?
        get() = filtersUseCase.filterId

    override fun apply(upstream: Observable<List<ScheduleItem>>): ObservableSource<List<ScheduleItem>> =
        Observable.combineLatest(upstream, filtersUseCase.allValues()) { items, values ->
            val predicate = filtersUseCase.allPredicates(values)
            items.filter { it !is Filterable || predicate(it) }
        }
}
