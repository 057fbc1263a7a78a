/*
 * Groups the filter rows for display with a maximum count, a current count and the counted items.
 */
package com.pritelor.library.feature.filters.view.model

import com.pritelor.library.feature.filters.api.domain.Filterable

data class FilterDataViewModel(
    val filters: List<FilterViewModel>,
    val maxCount: Int,
    val currentCount: Int,
    val countList: List<Filterable>
)
