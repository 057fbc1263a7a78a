package com.pritelor.library.feature.schedule.api.domain.model

/**
 * An item that the filters left out of a list (kept for the list's days and gaps, not shown)
 */
interface FilteredScheduleItem : ScheduleItem
