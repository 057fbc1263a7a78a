package com.pritelor.library.feature.recommendations.app.domain

/** An object recommended to the user, with the phrase that says why */
internal data class RecommendationDTO(
    val objectType: ObjectTypeDTO,
    val objectId: String,
    val recommendationPhrase: String?,
)
