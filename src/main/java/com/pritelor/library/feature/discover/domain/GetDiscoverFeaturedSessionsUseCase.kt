package com.pritelor.library.feature.discover.domain

import com.pritelor.library.feature.discover.domain.model.featured.FeaturedSessions
import kotlinx.coroutines.flow.Flow
import java.time.ZonedDateTime

/**
 * The featured sessions from [currentDateTime] on, at most [maxVisibleItemCount], with the count of them all
 */
interface GetDiscoverFeaturedSessionsUseCase {
    fun getFeaturedSessions(maxVisibleItemCount: Int?, currentDateTime: ZonedDateTime?): Flow<FeaturedSessions>
}
