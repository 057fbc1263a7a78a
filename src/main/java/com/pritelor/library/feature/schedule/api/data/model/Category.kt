package com.pritelor.library.feature.schedule.api.data.model

/**
 * A session or venue category; [parentId] is the category it belongs to
 */
data class Category(
    val id: String,
    val name: String,
    val imageUrl: String?,
    val parentId: Int?,
    val topFilter: CategoryTopFilter?,
)
