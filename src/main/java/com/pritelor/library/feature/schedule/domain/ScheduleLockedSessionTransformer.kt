package com.pritelor.library.feature.schedule.domain

import com.pritelor.core.model.CanonicalTypes
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.api.data.model.Session
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.domain.model.DefaultScheduleLockedSessionItem
import com.pritelor.library.feature.schedule.domain.model.ScheduleSessionItem
import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.DefaultScheduleSessionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSessionViewModel
import com.selbero.azimov.model.Event

/**
 * Makes a locked session item of a session
 */
open class ScheduleLockedSessionTransformer(config: ScheduleConfig) : ScheduleSessionTransformer(config) {

    override fun transform(session: Session): TemporalScheduleItem = DefaultScheduleLockedSessionItem(
        id = ObjectIdentifier(CanonicalTypes.LOCKED_SESSION_OBJECT_TYPE, session.id),
        title = session.name,
        day = dayOf(session.timeStart),
        timeStart = session.timeStart,
        timeStop = session.timeStop,
        venue = session.venue,
        categoryIds = session.categoryIds,
        pictureUrl = session.pictureUrl,
        subtitle = session.subtitle,
        timeDisplay = session.timeDisplay,
    )

    /**
     * The row of a session's details (under its day): a locked session shows like a session; null for an item
     * that is no session
     */
    open fun transform(event: Event, item: TemporalScheduleItem): ScheduleSessionViewModel? {
        val session = item as? ScheduleSessionItem ?: return null
        return DefaultScheduleSessionViewModel(
            id = session.id,
            name = session.title,
            timeStart = session.timeStart,
            timeStop = session.timeStop,
            empty = false,
            venue = session.venue,
            actions = session.actions ?: mapOf(),
            sectionViewModel = DaySectionViewModel(session.day),
            extraData = session.extraData ?: mapOf(),
            imageUrl = session.pictureUrl,
            subname = session.subtitle,
            timeDisplay = session.timeDisplay,
        )
    }
}
