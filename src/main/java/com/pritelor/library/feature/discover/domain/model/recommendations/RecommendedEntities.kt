/*
 * Pairs a list of DiscoverEntityItem entries with a count.
 */
package com.pritelor.library.feature.discover.domain.model.recommendations

import com.pritelor.library.feature.schedule.domain.model.DiscoverEntityItem

/**
 * count falls back to -1 when omitted.
 */
data class RecommendedEntities(
    val count :Int = -1,
    val entities: List<DiscoverEntityItem>
)
