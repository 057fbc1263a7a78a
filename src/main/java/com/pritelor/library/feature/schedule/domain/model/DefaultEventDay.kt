/*
 * A plain value pairing a day with whether it has any sessions.
 */
package com.pritelor.library.feature.schedule.domain.model

import java.time.ZonedDateTime

data class DefaultEventDay(
    override val day: ZonedDateTime,
    override val hasSessions: Boolean
) : EventDay
