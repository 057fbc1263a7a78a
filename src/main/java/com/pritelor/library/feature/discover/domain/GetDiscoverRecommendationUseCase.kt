package com.pritelor.library.feature.discover.domain

import com.pritelor.library.feature.discover.domain.model.recommendations.RecommendedEntities
import com.pritelor.library.feature.discover.domain.model.recommendations.RecommendedSessions
import kotlinx.coroutines.flow.Flow
import java.time.ZonedDateTime

/**
 * The sessions and the entities that the recommendations of [source] give for the user, at most [max], with the
 * count of them all
 */
interface GetDiscoverRecommendationUseCase {
    fun getRecommendations(
        source: String?,
        type: String?,
        subType: String?,
        max: Int?,
        currentDateTime: ZonedDateTime?
    ): Flow<RecommendedSessions>

    fun getEntityRecommendations(source: String?, type: String?, subType: String?, max: Int?): Flow<RecommendedEntities>
}
