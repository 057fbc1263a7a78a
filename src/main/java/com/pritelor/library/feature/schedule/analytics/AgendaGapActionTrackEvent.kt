/*
 * Packages a schedule gap's day, start and end times, title and session count as an analytics
 * track event.
 */
package com.pritelor.library.feature.schedule.analytics

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.schedule.view.model.ScheduleGapViewModel

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

public class AgendaGapActionTrackEvent(gapViewModel: ScheduleGapViewModel, gapTitle: String?): TrackEvent {

    /**
     * The properties are computed once, at construction. A null gapTitle is kept in the map as a
     * null value.
     */
    override val properties: Map<String, Any?> = mapOf(
            "gapDate" to buildDay(gapViewModel.day),
            "gapStartTime" to buildTime(gapViewModel.timeStart),
            "gapEndTime" to buildTime(gapViewModel.timeStop),
            "gapTitle" to gapTitle,
            "gapSessionCount" to gapViewModel.sessionCount
    )

    override val name: String = "agenda_gap_action.v1"

    private fun buildDay(day: ZonedDateTime): String {
        // Formats the date as a four-digit year, two-digit month and two-digit day, joined by
        // hyphens.
        return DateTimeFormatter.ofPattern("yyyy-MM-dd").format(day)
    }

    private fun buildTime(date: ZonedDateTime): String {
        // Formats the time in the value's own offset without converting it. HH is the 24-hour
        // clock, so a quarter past two in the afternoon becomes 14:15:00.
        return DateTimeFormatter.ofPattern("HH:mm:ss").format(date.toOffsetDateTime())
    }
}
