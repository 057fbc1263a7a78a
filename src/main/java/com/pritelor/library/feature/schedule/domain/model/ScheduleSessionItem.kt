package com.pritelor.library.feature.schedule.domain.model

import com.pritelor.actions.api.model.ActionCloneable
import com.pritelor.library.feature.filters.domain.CategoryFilterable
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import java.time.ZonedDateTime

/**
 * A session of the schedule, with its actions and extra data
 */
interface ScheduleSessionItem : TemporalScheduleItem, CategoryFilterable, ExtraDataClonable, ActionCloneable {
    val title: String
    override val day: ZonedDateTime
    val venue: String?
    val pictureUrl: String?
    val subtitle: String?
    val timeDisplay: String?

    override val name: String
        get() = title
}
