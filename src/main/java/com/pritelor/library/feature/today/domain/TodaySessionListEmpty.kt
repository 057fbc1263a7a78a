package com.pritelor.library.feature.today.domain

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import java.time.ZonedDateTime

/**
 * The row of a Today section with nothing to show, saying why with its [title]
 */
data class TodaySessionListEmpty(val title: String, override val day: ZonedDateTime) : ScheduleItem {
    override val id: ObjectIdentifier = ObjectIdentifier(ObjectType.Unknown, title)
}
