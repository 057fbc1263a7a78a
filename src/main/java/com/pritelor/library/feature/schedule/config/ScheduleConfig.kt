package com.pritelor.library.feature.schedule.config

import java.time.ZoneId

/**
 * The event's settings that the schedule reads
 */
interface ScheduleConfig {

    /** The event's time zone id */
    fun defaultTimeZone(): String

    /** The event's time zone */
    fun zoneId(): ZoneId

    /** Parent categories combine with AND, their subcategories with OR */
    fun useAndFilterCategoryLogic(): Boolean

    /** The JSON list of the easy filters of the schedule, in their order */
    fun scheduleEasyFilterOrder(): String

    /** The JSON list of the easy filters of My Agenda, in their order */
    fun scheduleMyAgendaEasyFilterOrder(): String

    /** My Agenda shows the gaps between the favourite sessions */
    fun agendaGapsVisible(): Boolean

    /** The number of subcategories from which a category's chips get a "select all" */
    fun minSubcategoryCount(): Int

    fun shouldShowTemporalFilter(): Boolean

    fun shouldDisplayTimezone(): Boolean

    /** The schedule shows no filters button nor easy filters */
    fun hideFilters(): Boolean
}
