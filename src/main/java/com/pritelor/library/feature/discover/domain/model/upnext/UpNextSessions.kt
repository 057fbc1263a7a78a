/*
 * Groups up-next schedule items by session group; count defaults to -1 and sessions to an empty
 * map.
 */
package com.pritelor.library.feature.discover.domain.model.upnext

import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup

data class UpNextSessions(
    val count: Int = -1,
    val sessions: Map<SessionGroup, List<ScheduleItem>> = emptyMap()
)
