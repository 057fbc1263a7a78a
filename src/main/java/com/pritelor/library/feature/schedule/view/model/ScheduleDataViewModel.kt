package com.pritelor.library.feature.schedule.view.model

import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * The schedule screen's data: its pages and the days of the day selector
 */
data class ScheduleDataViewModel(
    val pages: List<SchedulePageViewModel>,
    val days: List<EventDayViewModel>,
)

/** The index of [day]'s entry in the day selector, if it has one */
fun List<EventDayViewModel>.indexFromDay(day: ZonedDateTime?): Int? {
    day ?: return null
    val truncated = day.truncatedTo(ChronoUnit.DAYS)
    return indexOfFirst { it.day.truncatedTo(ChronoUnit.DAYS).isEqual(truncated) }.takeIf { it >= 0 }
}

/** The row position of the row [id] on page [page] */
fun List<SchedulePageViewModel>.scheduleIndexFromId(page: Int, id: Any?): Int? {
    id ?: return null
    return getOrNull(page)?.scheduleIdIndexMap?.get(id)
}

/** The row [id] of page [page] */
fun List<SchedulePageViewModel>.scheduleViewModelFromId(page: Int, id: Any?): ScheduleViewModel? {
    id ?: return null
    return getOrNull(page)?.scheduleMap?.get(id)
}

/** The row at position [index] of page [page] */
fun List<SchedulePageViewModel>.scheduleViewModelFromIndex(page: Int, index: Int?): ScheduleViewModel? {
    index ?: return null
    val pageViewModel = getOrNull(page) ?: return null
    return pageViewModel.scheduleIndexIdMap[index]?.let { pageViewModel.scheduleMap[it] }
}
