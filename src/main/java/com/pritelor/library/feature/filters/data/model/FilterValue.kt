package com.pritelor.library.feature.filters.data.model

/**
 * The value chosen for the filter named [name]
 */
data class FilterValue(
    val name: String,
    val value: Any?,
)
