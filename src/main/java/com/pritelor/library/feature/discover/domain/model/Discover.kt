package com.pritelor.library.feature.discover.domain.model

import com.pritelor.library.feature.discover.data.DiscoverResponse
import java.time.ZonedDateTime

/**
 * A Discover screen: its containers in their order, for the [date] that its sessions are picked for
 */
data class Discover(
    val id: String,
    val name: String,
    val date: ZonedDateTime,
    val containers: List<Container>,
    val error: DiscoverResponse.Error? = null
)
