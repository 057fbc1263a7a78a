/*
 * Fetches filtered recommendations and converts them into schedule recommendations for Rx callers.
 * Each overload builds a FilteredRequest and passes it to the injected
 * FilteredRecommendationsUseCase, which returns a Flow. The overload then maps each response model
 * to a ScheduleRecommendation and bridges the result to an Observable. Errors are logged and
 * swallowed, and no mutable state is kept between calls.
 */
package com.pritelor.library.schedule

import com.pritelor.core.model.CanonicalTypes
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.recommendations.app.domain.Filter
import com.pritelor.library.feature.recommendations.app.domain.FilteredRecommendationsUseCase
import com.pritelor.library.feature.recommendations.app.domain.FilteredRequest
import com.pritelor.library.feature.recommendations.app.domain.ObjectTypeDTO
import com.pritelor.library.feature.schedule.api.domain.ScheduleRecommendationsUseCase
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleRecommendation
import com.selbero.azimov.util.Log
import io.reactivex.Observable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asObservable

class DefaultScheduleRecommendationsUseCase(
    private val recommendationsUseCase: FilteredRecommendationsUseCase
) : ScheduleRecommendationsUseCase {

    companion object {
        const val TAG = "DefaultScheduleRecommendationsUseCase"
    }

    override fun getRecommendations(ids: List<ObjectIdentifier>): Observable<List<ScheduleRecommendation>> {
        // Keyed by id so response items can be matched back to the caller's identifiers and keep
        // their object type; with duplicate ids, the last one wins.
        val objectIdMap = ids.associateBy { it.id }
        val objectTypeDTOs = listOf(ObjectTypeDTO("e"))
        val includeIds = ids.map { it.id }

        // Create filter request
        val filter = Filter(include = includeIds)
        val request = FilteredRequest(
            featureSource = null,
            objectTypeDTOs = objectTypeDTOs,
            filter = filter,
            includeTypes = false
        )

        // catch logs the error and emits nothing, so the Observable completes without a list
        // rather than signalling onError.
        return recommendationsUseCase.getRecommendations(request)
            .catch { error ->
                Log.d(TAG, "Error returned from recommendations API: $error")
            }
            .map { response ->
                response.recommendations.map { model ->
                    val objectId = objectIdMap[model.objectId]
                        ?: ObjectIdentifier(CanonicalTypes.SESSION_OBJECT_TYPE, model.objectId)

                    // A matching id reuses the caller's identifier. For example, with ids X:"1"
                    // and Y:"2", a response id "2" yields Y:"2", while an unknown "3" becomes a
                    // session-type identifier.
                    ScheduleRecommendation(
                        objectIdentifier = objectId,
                        recommendationType = model.recommendationType,
                        recommendationPhrase = model.recommendationPhrase,
                        recommendationIds = model.recommendationIds
                    )
                }
            }
            .asObservable()
    }

    /**
     * Requests by data type, with an optional subtype and source, an empty Filter and includeTypes
     * true; every result gets the session object type, whatever type was requested.
     */
    override fun getRecommendations(
        source: String?,
        type: String,
        subtype: String?
    ): Observable<List<ScheduleRecommendation>> {
        android.util.Log.d(TAG, "getRecommendations: ")
        val objectTypeDTOs = ObjectTypeDTO(
            dataType = type,
            objectType = subtype
        )

        // Create filter request
        val request = FilteredRequest(
            featureSource = source,
            objectTypeDTOs = listOf(objectTypeDTOs),
            filter = Filter(),
            includeTypes = true
        )

        // Same error handling as the id-based overload: failures are logged and the stream
        // completes without emitting.
        return recommendationsUseCase.getRecommendations(request)
            .catch { error ->
                Log.d(TAG, "Error returned from recommendations API: $error")
            }
            .map { response ->
                response.recommendations.map { model ->
                    ScheduleRecommendation(
                        objectIdentifier = ObjectIdentifier(CanonicalTypes.SESSION_OBJECT_TYPE, model.objectId),
                        recommendationType = model.recommendationType,
                        recommendationPhrase = model.recommendationPhrase,
                        recommendationIds = model.recommendationIds
                    )
                }
            }
            .asObservable()
    }
}
