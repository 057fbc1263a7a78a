/*
 * An immutable ScheduleGapItem holding a time span; name and sessionCount default to empty and
 * zero, so only id, day and the two times must be supplied.
 */
package com.pritelor.library.feature.schedule.domain.model

import com.pritelor.core.model.ObjectIdentifier
import java.time.ZonedDateTime

data class DefaultScheduleGapItem(
    override val id: ObjectIdentifier,
    override val name: String = "",
    override val day: ZonedDateTime,
    override val timeStart: ZonedDateTime,
    override val timeStop: ZonedDateTime,
    override val sessionCount: Int = 0
) : ScheduleGapItem
