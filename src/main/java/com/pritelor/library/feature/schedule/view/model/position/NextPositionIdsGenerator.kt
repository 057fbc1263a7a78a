package com.pritelor.library.feature.schedule.view.model.position

import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.SchedulePageViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.model.TemporalItemViewModel
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * Returns NoId, a day as ZonedDateTime, or an item id.
 */
open class NextPositionIdsGenerator(protected val now: ZonedDateTime) {

    object NoId

    /**
     * Midnight of now in now's own zone; section days are compared against it.
     */
    protected val today = now.truncatedTo(ChronoUnit.DAYS)!!

    /**
     * Get the next position ids: day and itemId.
     */
    open fun generate(
        pageViewModel: SchedulePageViewModel,
        positionUpdate: PositionViewModel?
    ): Any? {
        // A requested day other than today is returned as is, without scanning the page.
        positionUpdate?.day?.let {
            if (!it.isEqual(today)) return it
        }
        val visibleScheduleViewModelList = pageViewModel.scheduleMap.values.toList()
        var firstDate: DaySectionViewModel? = null
        var nextDate: DaySectionViewModel? = null
        val visibleItems = arrayListOf<ScheduleViewModel>()
        // True while iterating over the items that belong to the next day:
        var isNextDateItems = false
        for (viewModel in visibleScheduleViewModelList) {
            if (viewModel is DaySectionViewModel) {
                if (firstDate == null) firstDate = viewModel
                // The first section not before today is the next date; only its following items
                // are collected.
                if (nextDate == null && !viewModel.day.isBefore(today)) {
                    nextDate = viewModel
                    isNextDateItems = true
                    continue
                }
                isNextDateItems = false
            }
            // The items of the next day have been collected and another day started, so end cycle:
            if (!isNextDateItems && visibleItems.isNotEmpty()) break
            if (isNextDateItems) visibleItems.add(viewModel)
        }
        return when {
            firstDate == null -> NoId // Empty list.
            nextDate == null -> NoId // There's no a day to update the position to.
            // A schedule that starts after today yields no position.
            firstDate.day.isAfter(today) -> NoId // The first date > today.
            nextDate.day.isAfter(today) -> nextDate.day // The next day > today.
            // Next date == today, therefore we need to get an item id:
            nextDate.day.isEqual(today) -> {
                var firstItemOfDay = visibleItems
                    .filterIsInstance<TemporalItemViewModel>()
                    .firstOrNull { it.timeStart?.isAfter(now) == true }
                firstItemOfDay?.id
                    ?: nextDate.day // No items left today, so fall back to the day itself.
            }
            else -> NoId
        }
    }
}
