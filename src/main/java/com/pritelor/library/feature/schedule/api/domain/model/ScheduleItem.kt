package com.pritelor.library.feature.schedule.api.domain.model

import com.pritelor.core.model.ObjectIdentifier
import java.time.ZonedDateTime

/**
 * An item of the schedule's lists; [day] is null for an item with no day (to be announced)
 */
interface ScheduleItem {
    val id: ObjectIdentifier
    val day: ZonedDateTime?
}
