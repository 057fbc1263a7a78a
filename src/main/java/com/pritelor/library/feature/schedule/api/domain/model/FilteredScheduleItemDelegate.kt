package com.pritelor.library.feature.schedule.api.domain.model

/**
 * [scheduleItem] left out by the filters
 */
data class FilteredScheduleItemDelegate(val scheduleItem: ScheduleItem) : FilteredScheduleItem,
    ScheduleItem by scheduleItem
