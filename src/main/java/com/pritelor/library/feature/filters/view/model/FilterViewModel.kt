/*
 * Describes one displayed filter row; source, value and state are untyped, and valueUpdated
 * defaults to false.
 */
package com.pritelor.library.feature.filters.view.model

import com.pritelor.library.feature.filters.types.FilterType

data class FilterViewModel(
    val title: String,
    val type: FilterType,
    val name: String,
    val source: Any,
    val currentValue: Any,
    val valueUpdated: Boolean = false,
    val state: Any? = null
)
