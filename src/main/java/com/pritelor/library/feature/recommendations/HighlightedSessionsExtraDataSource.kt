package com.pritelor.library.feature.recommendations

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.api.domain.ExtraDataSource
import com.pritelor.library.feature.schedule.api.domain.ScheduleRecommendationsUseCase
import com.pritelor.library.feature.schedule.api.domain.model.ExtraData
import com.pritelor.library.feature.schedule.domain.FeaturedSessionsUseCase
import io.reactivex.Observable

/**
 * Marks the sessions that are recommended to the user (`recommendation`) or featured by the event (`featured`)
 */
open class HighlightedSessionsExtraDataSource(
    protected open val recommendationsUseCase: ScheduleRecommendationsUseCase?,
    protected open val featuredSessionsUseCase: FeaturedSessionsUseCase,
) : ExtraDataSource {

    override fun getExtraData(ids: List<ObjectIdentifier>): Observable<List<ExtraData>> {
        val wanted = ids.toSet()
        val featured = featuredSessionsUseCase.getFeaturedSessions(FEATURED_PHRASE_KEY)
            .map { sessions -> sessions.filter { it.id in wanted }.map { ExtraData(it.id, "featured", it) } }
        val recommended = recommendationsUseCase?.getRecommendations(ids)
            ?.map { recommendations -> recommendations.map { ExtraData(it.objectIdentifier, "recommendation", it) } }
            ?: return featured
        return Observable.merge(featured, recommended)
    }

    companion object {
        const val FEATURED_PHRASE_KEY = "featured_phrase"
    }
}
