package com.pritelor.library.feature.schedule.view.model

import java.time.ZonedDateTime

/**
 * A free time of the user's agenda, from [timeStart] to [timeStop], with the [sessionCount] sessions on in it
 */
interface ScheduleGapViewModel : ScheduleViewModel {
    override val day: ZonedDateTime
    val timeStart: ZonedDateTime
    val timeStop: ZonedDateTime
    val sessionCount: Int
}
