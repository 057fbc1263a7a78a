package com.pritelor.library.feature.filters.domain

import com.pritelor.library.feature.filters.api.domain.Filterable
import com.pritelor.library.feature.filters.types.FilterType
import io.reactivex.Observable

/**
 * One filter: its choices ([sourceData], of type [S]) and the predicate of a chosen value (of type [V])
 */
interface Filter<S, V> {
    val title: String
    val filterType: FilterType
    val name: String
    val sourceData: Observable<S>
    val defaultValue: V

    fun filterPredicate(filterValue: Any?): (Filterable) -> Boolean
}
