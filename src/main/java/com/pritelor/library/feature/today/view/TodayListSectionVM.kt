/*
 * Header view model for one Today day, keyed by that day so each day's section has its own id.
 */
package com.pritelor.library.feature.today.view

import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel

import java.time.ZonedDateTime

internal data class TodayListSectionVM(val title: String, override val day: ZonedDateTime) : ScheduleSectionViewModel {
  override val id: Any = day
}
