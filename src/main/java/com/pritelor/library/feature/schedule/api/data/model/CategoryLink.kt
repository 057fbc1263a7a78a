package com.pritelor.library.feature.schedule.api.data.model

/**
 * Links a session to one of its categories
 */
data class CategoryLink(
    val sessionId: String,
    val categoryId: String,
    val filterPriority: Int,
)
