/*
 * A session group keyed by a ZonedDateTime; equality compares the full timestamp and zone, not
 * only the date.
 */
package com.pritelor.library.feature.schedule.domain.model

import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup
import java.time.ZonedDateTime

data class DaySessionGroup(val day: ZonedDateTime) : SessionGroup
