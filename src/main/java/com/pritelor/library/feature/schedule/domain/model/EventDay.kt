package com.pritelor.library.feature.schedule.domain.model

import java.time.ZonedDateTime

/**
 * A day of the event and whether it has sessions
 */
interface EventDay {
    val day: ZonedDateTime
    val hasSessions: Boolean
}
