package com.pritelor.library.feature.discover.domain

import com.pritelor.library.feature.discover.domain.model.featured.FeaturedSessions
import kotlinx.coroutines.flow.Flow
import java.time.ZonedDateTime

/**
 * The featured sessions from [discoverDate] on, at most [maxItems], with the count of them all
 */
interface GetDiscoverFeaturedSessionsUseCase {
    fun getFeaturedSessions(maxItems: Int?, discoverDate: ZonedDateTime?): Flow<FeaturedSessions>
}
