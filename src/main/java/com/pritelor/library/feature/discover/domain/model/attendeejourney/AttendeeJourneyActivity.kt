package com.pritelor.library.feature.discover.domain.model.attendeejourney

import java.time.ZonedDateTime

/**
 * Model class that represents an AttendeeJourneyActivity.
 */
data class AttendeeJourneyActivity(
    val id: String,
    val title: String,
    val subtitle: String,
    val sortOrder: Int,
    val startTime: ZonedDateTime?,
    val stopTime: ZonedDateTime?,
    val description: String,
    val pictureUrl: String,
    val actionTitle: String,
    val actionLink: String,
    val status: ActivityStatus = ActivityStatus.UNKNOWN,
    val isExpired: Boolean
)
