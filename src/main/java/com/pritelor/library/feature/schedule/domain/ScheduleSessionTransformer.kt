package com.pritelor.library.feature.schedule.domain

import com.pritelor.core.model.CanonicalTypes
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.api.data.model.Session
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.domain.model.DefaultScheduleSessionItem
import java.time.ZoneId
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

    /** The event's time zone */
    val zoneId: ZoneId
        get() = config.zoneId()

    /**
     * The items of [sessions], each of the kind that [metadata] (session id to its object) gives it: a private
     * or locked session's item, or a session's
     */
    open fun transform(sessions: List<Session>, metadata: Map<String, ObjectIdentifier>): List<TemporalScheduleItem> =
        sessions.map { session ->
            when (metadata[session.id]?.objectType) {
                CanonicalTypes.PRIVATE_SESSION_OBJECT_TYPE -> SchedulePrivateSessionTransformer(config).transform(session)
                CanonicalTypes.LOCKED_SESSION_OBJECT_TYPE -> ScheduleLockedSessionTransformer(config).transform(session)
                else -> DefaultScheduleSessionItem(
                    ObjectIdentifier(CanonicalTypes.SESSION_OBJECT_TYPE, session.id), session.name, dayOf(session.timeStart),
                    session.timeStart, session.timeStop, session.venue, session.categoryIds, pictureUrl = session.pictureUrl,
                    subtitle = session.subtitle, timeDisplay = session.timeDisplay
                )
            }
        }

    protected fun dayOf(time: ZonedDateTime): ZonedDateTime =
        time.withZoneSameInstant(config.zoneId()).truncatedTo(ChronoUnit.DAYS)
}
