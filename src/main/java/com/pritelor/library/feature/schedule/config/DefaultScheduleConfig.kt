package com.pritelor.library.feature.schedule.config

import com.pritelor.config.CONFIG
import com.selbero.azimov.Settings
import com.selbero.azimov.util.DateUtil
import java.time.ZoneId

/**
 * [ScheduleConfig] read from the event's settings
 */
open class DefaultScheduleConfig : ScheduleConfig {

    override fun defaultTimeZone(): String = DateUtil.getFestivalTimeZone().id

    override fun zoneId(): ZoneId = ZoneId.of(defaultTimeZone())

    override fun useAndFilterCategoryLogic(): Boolean = CONFIG.scheduleCategoryFilterAnd()

    override fun scheduleEasyFilterOrder(): String =
        Settings.getString("CONFIG_schedulev2_easy_filter_order", "") ?: ""

    override fun scheduleMyAgendaEasyFilterOrder(): String =
        Settings.getString("CONFIG_schedulev2_agenda_easy_filter_order", "") ?: ""

    override fun agendaGapsVisible(): Boolean = Settings.getBoolean("CONFIG_schedulev2_agenda_gaps_visible", false)

    override fun minSubcategoryCount(): Int = Settings.getInt("CONFIG_schedulev2_min_subcategory_count", 2)

    override fun shouldShowTemporalFilter(): Boolean =
        Settings.getBoolean("CONFIG_schedulev2_show_temporal_filter", true)

    override fun shouldDisplayTimezone(): Boolean = !CONFIG.alwaysHideTimezone()

    override fun hideFilters(): Boolean = Settings.getBoolean("CONFIG_schedulev2_hide_filters", false)
}
