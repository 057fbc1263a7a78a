/*
 * Holds one quick link: its target link, display label and image URL.
 */
package com.pritelor.library.feature.discover.domain.model.quicklinks

data class QuickLink(
    val link: String,
    val label: String,
    val imageUrl: String
)
