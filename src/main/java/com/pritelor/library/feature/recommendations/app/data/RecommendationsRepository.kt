package com.pritelor.library.feature.recommendations.app.data

import com.pritelor.library.feature.recommendations.app.domain.ObjectTypeDTO
import com.pritelor.library.feature.recommendations.app.domain.RecommendationDTO
import com.pritelor.library.feature.recommendations.app.domain.RecommendationsRequest
import com.selbero.azimov.message.EbApiEndpoint
import com.selbero.azimov.services.EbApiRequest
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The recommendations that the event platform's server computes for the signed-in user
 * (`v1/live/recommendations`: `{source, object_types: [{type, subtype}]}` →
 * `{recommendations: [{object_type: {type, subtype}, object_id, recommendation_phrase}]}`)
 */
internal open class RecommendationsRepository {

    open suspend fun getRecommendations(request: RecommendationsRequest): List<RecommendationDTO> {
        val body = JSONObject()
            .put("source", request.source ?: JSONObject.NULL)
            .put("object_types", JSONArray(request.objectTypes.map {
                JSONObject().put("type", it.type).put("subtype", it.subtype ?: JSONObject.NULL)
            }))
        val response = suspendCancellableCoroutine<JSONObject> { continuation ->
            EbApiRequest.with(EbApiEndpoint.recommendations)
                .withJSONObject(body)
                .withJsonObjectListener { success, _, json ->
                    if (success && json != null) {
                        continuation.resume(json)
                    } else {
                        continuation.resumeWithException(IOException("The recommendations could not be loaded"))
                    }
                }
                .startRequest()
        }
        val recommendations = response.getJSONArray("recommendations")
        return (0 until recommendations.length()).map { i ->
            val recommendation = recommendations.getJSONObject(i)
            val objectType = recommendation.getJSONObject("object_type")
            RecommendationDTO(
                ObjectTypeDTO(objectType.getString("type"), objectType.optString("subtype").takeUnless { objectType.isNull("subtype") }),
                recommendation.getString("object_id"),
                recommendation.optString("recommendation_phrase").takeUnless { recommendation.isNull("recommendation_phrase") },
            )
        }
    }
}
