package com.pritelor.library.feature.filters.domain

import com.pritelor.library.feature.filters.api.domain.Filterable
import com.pritelor.library.feature.filters.data.model.FilterValue
import io.reactivex.Observable

/**
 * The filters of one list ([filterId]), their chosen values and the items they count
 */
interface FiltersUseCase {
    val filterId: String
    val filters: List<Filter<*, *>>
    val countSource: Observable<List<Filterable>>

    /** The predicate of all the filters with the values [currentValues], in the filters' order */
    fun allPredicates(currentValues: List<*>): (Filterable) -> Boolean

    fun storeValues(values: List<FilterValue>)

    /** The chosen values, in the filters' order */
    fun allValues(): Observable<List<Any?>>

    /** The chosen easy filters */
    fun easyFilters(): Observable<List<String>>

    /** Whether any value differs from its filter's default */
    fun applied(): Observable<Boolean>
}
