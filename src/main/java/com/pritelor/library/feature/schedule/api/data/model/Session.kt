package com.pritelor.library.feature.schedule.api.data.model

import com.pritelor.core.model.ObjectIdentifier
import java.time.ZonedDateTime

/**
 * A session of the event's schedule, as read from the event database
 */
data class Session(
    val id: String,
    val name: String,
    val timeStart: ZonedDateTime,
    val timeStop: ZonedDateTime,
    val pictureUrl: String? = null,
    val subtitle: String? = null,
    val venue: String? = null,
    val categoryIds: List<ObjectIdentifier> = emptyList(),
    val detailsDisplayType: String? = null,
    val timeDisplay: String? = null,
)
