/*
 * EventDayViewModel that pairs a day with whether it has any sessions.
 */
package com.pritelor.library.feature.schedule.view.model

import java.time.ZonedDateTime

data class DefaultEventDayViewModel(
    override val day: ZonedDateTime,
    override val hasSessions: Boolean
) : EventDayViewModel
