package com.pritelor.library.feature.filters.domain

import com.pritelor.library.feature.filters.api.domain.Filterable
import com.pritelor.library.feature.filters.data.FilterRepository
import com.pritelor.library.feature.filters.data.model.FilterValue
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import io.reactivex.Observable

/**
 * [FiltersUseCase] of the filters in [filterList], their values kept in [filterRepo]
 */
abstract class AbstractFiltersUseCase(
    override val filterId: String,
    protected open val config: ScheduleConfig,
) : FiltersUseCase {

    protected open val filterRepo: FilterRepository by lazy { FilterRepository() }

    abstract val filterList: List<Filter<*, *>>

    override val filters: List<Filter<*, *>> by lazy { filterList }

    override fun allPredicates(currentValues: List<*>): (Filterable) -> Boolean {
        val predicates = filters.mapIndexed { index, filter -> filter.filterPredicate(currentValues.getOrNull(index)) }
        return { filterable -> predicates.all { it(filterable) } }
    }

    override fun storeValues(values: List<FilterValue>) {
        filterRepo.storeValues(values)
    }

    override fun allValues(): Observable<List<Any?>> = filterRepo.observeValues().map { stored ->
        filters.map { filter -> if (stored.containsKey(filter.name)) stored[filter.name] else filter.defaultValue }
    }

    override fun easyFilters(): Observable<List<String>> = allValues().map { values ->
        val index = filters.indexOfFirst { it is ScheduleEasyFilters }
        (values.getOrNull(index) as? List<*>)?.filterIsInstance<String>().orEmpty()
    }

    override fun applied(): Observable<Boolean> = allValues().map { values ->
        filters.mapIndexed { index, filter -> values[index] != filter.defaultValue }.any { it }
    }
}
