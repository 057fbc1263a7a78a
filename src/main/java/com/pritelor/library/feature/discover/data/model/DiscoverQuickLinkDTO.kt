package com.pritelor.library.feature.discover.data.model

// QuickLink model
data class DiscoverQuickLinkDTO(
    val link: String,
    val label: String,
    val imageUrl: String
)
