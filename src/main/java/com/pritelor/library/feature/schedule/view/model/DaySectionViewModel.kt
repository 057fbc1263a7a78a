/*
 * Schedule section for a single day, with the day itself used as its id.
 */
package com.pritelor.library.feature.schedule.view.model

import java.time.ZonedDateTime

data class DaySectionViewModel(
    override val day: ZonedDateTime
): ScheduleSectionViewModel {
    override val id: Any = day
}
