package com.pritelor.core.navigation.domain

/**
 * A drawer menu section of the navigation; the items of a [pinned] section are shown apart
 */
data class NavMenuSection(
    val id: Int,
    val title: String,
    val pinned: Boolean
)
