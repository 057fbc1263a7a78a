/*
 * Contract for fetching recommendations narrowed by a Filter, either as a coroutine Flow or as an
 * Rx Observable.
 */
package com.pritelor.library.feature.recommendations.app.domain

import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow

internal interface FilteredRecommendationsUseCase {
    fun getRecommendations(request: FilteredRequest): Flow<FilteredResponse>
    @Deprecated("temporary bridge for Rx, will be removed")
    fun getRecommendationsObservable(request: FilteredRequest): Observable<FilteredResponse>
}
