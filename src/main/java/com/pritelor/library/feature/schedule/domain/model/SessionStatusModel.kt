package com.pritelor.library.feature.schedule.domain.model

/**
 * A session's status label (e.g. "Full", "Live now"): its text and colour, or an image with its alternative text
 */
data class SessionStatusModel(
    val text: String,
    val textColor: String? = null,
    val imageUrl: String? = null,
    val altText: String? = null,
)
