package com.pritelor.library.feature.schedule.view.widget.list

import android.content.Context
import com.pritelor.library.feature.schedule.R
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Formats the days and times of a schedule list in the event's time zone ([timeZone]); each function gives the
 * text shown and the text read out
 */
open class ScheduleDateFormatter(context: Context, timeZone: String) {

    protected open val zoneId: ZoneId = ZoneId.of(timeZone)

    protected open val sectionDayFormat: DateTimeFormatter =
        DateTimeFormatter.ofPattern(context.getString(R.string.schedule_section_day_format_pattern))

    protected open val timeFormat: DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)

    protected open val dayFormat: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)

    open fun formatSectionDay(day: ZonedDateTime?): Pair<String, String> {
        val text = day?.withZoneSameInstant(zoneId)?.format(sectionDayFormat).orEmpty()
        return text to text
    }

    open fun formatSessionTime(dateStart: ZonedDateTime?, dateEnd: ZonedDateTime?): Pair<String, String> {
        val start = dateStart?.withZoneSameInstant(zoneId)?.format(timeFormat) ?: return "" to ""
        val end = dateEnd?.withZoneSameInstant(zoneId)?.format(timeFormat) ?: return start to start
        return "$start - $end" to "$start to $end"
    }

    open fun formatSessionTimeAndDay(
        day: ZonedDateTime?,
        dateStart: ZonedDateTime?,
        dateEnd: ZonedDateTime?,
    ): Pair<String, String> {
        val (time, timeDescription) = formatSessionTime(dateStart, dateEnd)
        val dayText = day?.withZoneSameInstant(zoneId)?.format(dayFormat) ?: return time to timeDescription
        return "$dayText, $time" to "$dayText, $timeDescription"
    }
}
