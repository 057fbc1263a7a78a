/*
 * Placeholder row shown for a Today day with no sessions; it carries a title and an optional day,
 * and its subtitle is always empty.
 */
package com.pritelor.library.feature.today.view

import com.pritelor.library.feature.schedule.view.model.ScheduleEmptyDayViewModel

import java.time.ZonedDateTime

internal data class TodayListEmptyVM(override val title: String, override val day: ZonedDateTime?) : ScheduleEmptyDayViewModel {
  /**
   * Every instance shares this one id object, whatever its title or day.
   */
  override val id: Any = TodayListEmptyId
  override val subtitle: String = ""

  object TodayListEmptyId
}
