/*
 * Supplies featured sessions for a phrase key by handing the lookup straight to the schedule
 * repository.
 */
package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.data.model.FeaturedSession
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import io.reactivex.Observable

class DefaultFeaturedSessionsUseCase(private val repository: ScheduleRepository) : FeaturedSessionsUseCase {
    override fun getFeaturedSessions(featuredPhraseKey: String): Observable<List<FeaturedSession>> {
        // toObservable adapts the repository's reactive type to the Observable this interface
        // returns.
        return repository.getFeaturedSessions(featuredPhraseKey).toObservable()
    }
}
