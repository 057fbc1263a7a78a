package com.pritelor.library.feature.filters.domain

/**
 * A choice of a filter, in the group [groupName], with its sub-choices
 */
data class FilterTreeItem(
    val id: String,
    val name: String,
    val type: String? = null,
    val groupName: String = "",
    val children: List<FilterTreeItem> = emptyList(),
)
