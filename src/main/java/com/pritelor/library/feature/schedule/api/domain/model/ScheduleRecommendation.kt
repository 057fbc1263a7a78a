package com.pritelor.library.feature.schedule.api.domain.model

import com.pritelor.core.model.ObjectIdentifier

/**
 * A session recommended to the user, with the phrase that says why
 */
data class ScheduleRecommendation(
    val objectIdentifier: ObjectIdentifier,
    val recommendationType: String?,
    val recommendationPhrase: String?,
    val recommendationIds: List<String>?,
)
