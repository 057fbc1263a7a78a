/*
 * Holds a navigation section's id, title and pinned flag, which defaults to unpinned.
 */
package com.pritelor.core.navigation.data

data class NavigationSection(
    val id: Int,
    val title: String,
    val pinned: Boolean = false
)
