package com.pritelor.library.feature.discover.view.init

import com.pritelor.library.feature.discover.domain.SourceType
import com.pritelor.library.feature.discover.domain.TimeframeType
import com.pritelor.library.feature.discover.view.model.container.ContainerType

/**
 * The container that the Discover more screen shows in full, as its link names it
 */
data class DiscoverMore(
    val id: String,
    val type: ContainerType,
    val containerTitle: String,
    val discoverName: String,
    val objType: String?,
    val subType: String?,
    val source: SourceType?,
    val timeframe: TimeframeType,
    val listId: String?
)
