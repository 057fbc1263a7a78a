package com.pritelor.library.feature.schedule.api.data.model

/**
 * The top filter (tab) that a category is shown under
 */
data class CategoryTopFilter(
    val id: String,
    val name: String,
    val sortOrder: Int,
)
