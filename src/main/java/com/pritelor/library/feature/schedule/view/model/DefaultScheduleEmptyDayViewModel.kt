package com.pritelor.library.feature.schedule.view.model

import java.time.ZonedDateTime

data class DefaultScheduleEmptyDayViewModel(
    override val title: String,
    override val subtitle: String,
    override val day: ZonedDateTime?,
) : ScheduleEmptyDayViewModel {
    override val id: Any = "empty_day" to day
}
