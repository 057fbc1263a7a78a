package com.pritelor.library.feature.schedule.view.model.position

import java.time.ZonedDateTime

/**
 * A position in the schedule: a page (tab), a day of the day selector or a row of a page's list
 */
sealed class PositionViewModel {
    abstract val index: Int?
    abstract val day: ZonedDateTime?

    data class Page(override val index: Int, override val day: ZonedDateTime?) : PositionViewModel()

    data class Day(override val index: Int?, override val day: ZonedDateTime?) : PositionViewModel()

    data class Schedule(
        override val index: Int?,
        val id: Any?,
        val pageIndex: Int,
        override val day: ZonedDateTime?,
    ) : PositionViewModel()
}
