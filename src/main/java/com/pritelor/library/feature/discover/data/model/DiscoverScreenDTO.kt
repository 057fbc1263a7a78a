/*
 * Holds one discover screen with its name, start time and containers.
 */
package com.pritelor.library.feature.discover.data.model

data class DiscoverScreenDTO(
    val id: String,
    val name: String,
    val startTime: String,
    val containers: List<DiscoverContainerDTO>
)
