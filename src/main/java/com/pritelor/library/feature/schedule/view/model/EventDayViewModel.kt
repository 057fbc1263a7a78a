package com.pritelor.library.feature.schedule.view.model

import java.time.ZonedDateTime

/**
 * A day of the day selector, and whether it has sessions
 */
interface EventDayViewModel {
    val day: ZonedDateTime
    val hasSessions: Boolean
}
