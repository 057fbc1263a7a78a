package com.pritelor.library.feature.schedule.view.model

import com.pritelor.core.model.ObjectIdentifier
import java.time.ZonedDateTime

data class DefaultScheduleGapViewModel(
    override val id: ObjectIdentifier,
    override val day: ZonedDateTime,
    override val timeStart: ZonedDateTime,
    override val timeStop: ZonedDateTime,
    override val sessionCount: Int,
) : ScheduleGapViewModel
