package com.pritelor.library.feature.schedule.api.domain.model

import com.pritelor.library.feature.filters.api.domain.TemporalFilterable
import java.time.ZonedDateTime

/**
 * A schedule item with a name that takes place from [timeStart] to [timeStop]
 */
interface TemporalScheduleItem : ScheduleItem, TemporalFilterable {
    val name: String
    override val timeStart: ZonedDateTime
    override val timeStop: ZonedDateTime
}
