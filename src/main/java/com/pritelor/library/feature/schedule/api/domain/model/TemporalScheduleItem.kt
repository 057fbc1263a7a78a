package com.pritelor.library.feature.schedule.api.domain.model

import com.pritelor.core.model.Identifiable
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.filters.api.domain.TemporalFilterable
import java.time.ZonedDateTime

/**
 * A schedule item with a name that takes place from [timeStart] to [timeStop]
 */
interface TemporalScheduleItem : ScheduleItem, TemporalFilterable, Identifiable {
    val name: String
    override val objectIdentifier: ObjectIdentifier get() = id
    override val timeStart: ZonedDateTime
    override val timeStop: ZonedDateTime
}
