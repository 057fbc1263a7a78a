/*
 * Describes a schedule entry with a title, optional subtitle, start and stop times, display time,
 * venue, actions and extra data. Its day is not stored; it is read from its section, so an item
 * always reports its section's day. The companion constants hold each property's name as a string.
 */
package com.pritelor.library.feature.schedule.view.model

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import java.time.ZonedDateTime

interface TemporalItemViewModel : ScheduleViewModel {
    val section: ScheduleSectionViewModel
    val title: String
    val subtitle: String?
        get() = null
    val timeStart: ZonedDateTime?
    val timeStop: ZonedDateTime?
    val timeDisplay: String?
        get() = null
    val venue: String?
    val actions: Map<ActionType, ActionModel>?
    val extraData: Map<String, Any?>?

    override val day: ZonedDateTime?
        get() = section.day

    /**
     * Returns null unless an implementation overrides it.
     */
    fun diff(item: TemporalItemViewModel): Map<String, Any?>? = null

    companion object {
        const val FIELD_SECTION = "section"
        const val FIELD_TITLE = "title"
        const val FIELD_SUBTITLE = "subtitle"
        const val FIELD_TIME_START = "timeStart"
        const val FIELD_TIME_STOP = "timeStop"
        const val FIELD_DAY = "day"
        const val FIELD_TIME_DISPLAY = "timeDisplay"
        const val FIELD_VENUE = "venue"
        const val FIELD_ACTIONS = "actions"
        const val FIELD_EXTRA_DATA = "extraData"
    }
}
