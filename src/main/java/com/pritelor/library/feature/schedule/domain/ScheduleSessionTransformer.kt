package com.pritelor.library.feature.schedule.domain

import com.pritelor.core.model.CanonicalTypes
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.api.data.model.Session
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.domain.model.DefaultScheduleSessionItem
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * Makes a schedule item of a session; its day is the start's day in the event's time zone
 */
open class ScheduleSessionTransformer(protected val config: ScheduleConfig) {

    open fun transform(session: Session): TemporalScheduleItem = DefaultScheduleSessionItem(
        id = ObjectIdentifier(CanonicalTypes.SESSION_OBJECT_TYPE, session.id),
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

    protected fun dayOf(time: ZonedDateTime): ZonedDateTime =
        time.withZoneSameInstant(config.zoneId()).truncatedTo(ChronoUnit.DAYS)
}
