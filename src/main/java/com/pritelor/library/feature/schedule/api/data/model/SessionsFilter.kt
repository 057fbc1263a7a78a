package com.pritelor.library.feature.schedule.api.data.model

import java.time.ZonedDateTime

/**
 * Which sessions to read: by category, starting and stopping between the times, at most [maxSessions]
 */
data class SessionsFilter(
    val categoryIds: List<String>? = null,
    val timeStart: ZonedDateTime? = null,
    val timeStop: ZonedDateTime? = null,
    val maxSessions: Int? = null,
    val sortOrder: SortOrder = SortOrder.TIME,
)
