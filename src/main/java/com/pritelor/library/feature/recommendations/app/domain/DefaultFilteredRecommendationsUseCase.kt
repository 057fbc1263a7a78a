package com.pritelor.library.feature.recommendations.app.domain

import com.pritelor.library.feature.recommendations.app.data.RecommendationsRepository
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asObservable

/** The recommendations of the repository, narrowed to the objects of the request's filter when it names some */
internal class DefaultFilteredRecommendationsUseCase(
    private val repository: RecommendationsRepository
) : FilteredRecommendationsUseCase {

    override fun getRecommendations(request: FilteredRequest): Flow<FilteredResponse> = flow {
        val objectIds = request.filter.objectIds
        emit(FilteredResponse(repository.getRecommendations(request).filter { objectIds == null || it.objectId in objectIds }))
    }

    @Deprecated("temporary bridge for Rx, will be removed")
    override fun getRecommendationsObservable(request: FilteredRequest): Observable<FilteredResponse> =
        getRecommendations(request).asObservable()
}
