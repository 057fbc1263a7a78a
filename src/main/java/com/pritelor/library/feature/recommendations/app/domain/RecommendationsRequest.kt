package com.pritelor.library.feature.recommendations.app.domain

/** A request of recommendations: their source and the object types wanted */
internal interface RecommendationsRequest {
    val source: String?
    val objectTypes: List<ObjectTypeDTO>
    val useRemote: Boolean
}
