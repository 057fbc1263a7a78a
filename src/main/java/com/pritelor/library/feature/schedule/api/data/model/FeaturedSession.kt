package com.pritelor.library.feature.schedule.api.data.model

import com.pritelor.core.model.ObjectIdentifier

/**
 * A featured (ranked) session with the phrase that features it
 */
data class FeaturedSession(
    val id: ObjectIdentifier,
    val featuredPhrase: String?,
)
