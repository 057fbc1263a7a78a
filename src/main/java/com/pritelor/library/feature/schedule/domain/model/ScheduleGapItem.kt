package com.pritelor.library.feature.schedule.domain.model

import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import java.time.ZonedDateTime

/**
 * A gap between the sessions of My Agenda, with the number of sessions of the schedule in it
 */
interface ScheduleGapItem : TemporalScheduleItem {
    override val day: ZonedDateTime
    val sessionCount: Int
}
