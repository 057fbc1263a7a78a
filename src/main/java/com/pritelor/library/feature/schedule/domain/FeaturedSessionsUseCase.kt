package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.data.model.FeaturedSession
import io.reactivex.Observable

interface FeaturedSessionsUseCase {
    fun getFeaturedSessions(featuredPhraseKey: String): Observable<List<FeaturedSession>>
}
