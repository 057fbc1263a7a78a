package com.pritelor.library.feature.today.domain

import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup
import java.time.ZonedDateTime

/**
 * A section of the Today list: its [title] and the [day] it shows
 */
data class TodaySessionListGroup(val title: String, val day: ZonedDateTime) : SessionGroup
