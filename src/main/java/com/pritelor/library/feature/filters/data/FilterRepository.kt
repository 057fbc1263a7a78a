package com.pritelor.library.feature.filters.data

import com.pritelor.library.feature.filters.data.model.FilterValue
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The values chosen for the filters of one filter use case, by filter name
 */
open class FilterRepository {

    private val values = BehaviorSubject.createDefault<Map<String, Any?>>(emptyMap())

    private var categoryIdsApplied = false

    open fun storeValues(filterValues: List<FilterValue>) {
        values.onNext(values.value.orEmpty() + filterValues.map { it.name to it.value })
    }

    open fun clearFilterItem(name: String) {
        values.onNext(values.value.orEmpty() - name)
    }

    open fun observeValues(): Observable<Map<String, Any?>> = values

    /**
     * Marks the category ids stored before as applied
     */
    open fun applyCategoryIds() {
        categoryIdsApplied = true
        values.value?.let { values.onNext(it) }
    }

    open fun hasCategoryIdsBeenApplied(): Boolean = categoryIdsApplied
}
