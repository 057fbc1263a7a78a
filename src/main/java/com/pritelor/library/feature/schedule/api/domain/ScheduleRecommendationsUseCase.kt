package com.pritelor.library.feature.schedule.api.domain

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleRecommendation
import io.reactivex.Observable

/**
 * The sessions recommended to the user
 */
interface ScheduleRecommendationsUseCase {
    fun getRecommendations(ids: List<ObjectIdentifier>): Observable<List<ScheduleRecommendation>>

    fun getRecommendations(source: String?, type: String, subtype: String?): Observable<List<ScheduleRecommendation>>
}
