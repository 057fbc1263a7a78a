package com.pritelor.library.feature.schedule.view.model

/**
 * The row that says a day of a page has no sessions
 */
interface ScheduleEmptyDayViewModel : ScheduleViewModel {
    val title: String
    val subtitle: String
}
