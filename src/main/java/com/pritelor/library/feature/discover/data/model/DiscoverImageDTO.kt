package com.pritelor.library.feature.discover.data.model

// Image model
data class DiscoverImageDTO(
    val url: String,
    val width: Int,
    val height: Int
)
