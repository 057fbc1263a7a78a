package com.pritelor.library.feature.filters.types

/**
 * How a filter is shown and chosen
 */
sealed class FilterType {
    /** A time range of the day */
    object TemporalFilterType : FilterType()

    /** The easy filters' chips */
    object ScheduleEasyFilterType : FilterType()

    /** A list of categories to check */
    object CheckListFilterType : FilterType()
}
