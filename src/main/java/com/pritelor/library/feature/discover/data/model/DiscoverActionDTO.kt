package com.pritelor.library.feature.discover.data.model

// Action model
data class DiscoverActionDTO(
    val title: String,
    val link: String
)
