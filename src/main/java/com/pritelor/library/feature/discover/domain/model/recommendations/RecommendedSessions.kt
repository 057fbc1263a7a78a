/*
 * Holds recommended schedule items grouped by session group, with a count that defaults to -1 when
 * not given.
 */
package com.pritelor.library.feature.discover.domain.model.recommendations

import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup

data class RecommendedSessions(
    val count: Int = -1,
    val sessions: Map<SessionGroup, List<ScheduleItem>>
)
