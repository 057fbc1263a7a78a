package com.pritelor.library.feature.schedule.domain

import com.pritelor.core.model.CanonicalTypes
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.api.data.model.Session
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.domain.model.DefaultSchedulePrivateSessionItem
import com.selbero.azimov.model.Event

/**
 * Makes a private session item of a session
 */
open class SchedulePrivateSessionTransformer(config: ScheduleConfig) : ScheduleSessionTransformer(config) {

    override fun transform(session: Session): TemporalScheduleItem = DefaultSchedulePrivateSessionItem(
        id = ObjectIdentifier(CanonicalTypes.PRIVATE_SESSION_OBJECT_TYPE, session.id),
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
     * The item of a session's details: a private session's details show the session as it is
     */
    open fun transform(event: Event, item: TemporalScheduleItem): TemporalScheduleItem = item
}
