/*
 * Builds four date formatters once from string resources and applies them to single days. The
 * week-day and month-day patterns are read directly from resources. The spoken pattern is produced
 * by getBestDateTimePattern for the default locale, and the spoken "today" pattern inserts that
 * result into a second resource string. The locale is read only at construction.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.content.Context
import com.pritelor.library.feature.schedule.R
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Formats the dates for the selector
 */
open class DaySelectorDateFormatter(context: Context) {
    /**
     * Patterns are parsed eagerly, so an invalid pattern in a resource throws
     * IllegalArgumentException when the formatter is constructed.
     */
    protected open val dayOfWeekFormatPattern: DateTimeFormatter = DateTimeFormatter.ofPattern(
        context.getString(R.string.schedule_day_selector_day_of_week_format_pattern)
    )
    protected open val dayOfMonthFormatPattern: DateTimeFormatter = DateTimeFormatter.ofPattern(
        context.getString(R.string.schedule_day_selector_day_of_month_format_pattern)
    )

    protected open val contentDescriptionFormatPattern: DateTimeFormatter = DateTimeFormatter.ofPattern(
        android.text.format.DateFormat.getBestDateTimePattern(
            Locale.getDefault(),
            context.getString(R.string.schedule_day_selector_day_audible_pattern)
        )
    )

    /**
     * String.format places the localized pattern inside the today resource, and the result is
     * parsed as a pattern, so any literal words in that resource must be quoted pattern text.
     */
    protected open val contentDescriptionTodayFormatPattern: DateTimeFormatter = DateTimeFormatter.ofPattern(
        String.format(
            context.getString(R.string.schedule_day_selector_today_audible_pattern),
            android.text.format.DateFormat.getBestDateTimePattern(
                Locale.getDefault(),
                context.getString(R.string.schedule_day_selector_day_audible_pattern)
            )
        )
    )


    open fun formatWeekDay(day: ZonedDateTime): String {
        // Only trailing periods are removed, so an abbreviated "Mon." becomes "Mon" while inner
        // periods stay.
        val formattedString = day.format(dayOfWeekFormatPattern).trimEnd('.')

        return formattedString
    }

    open fun formatMonthDay(day: ZonedDateTime): String {
        return day.format(dayOfMonthFormatPattern)
    }

    open fun formatContentDescription(day: ZonedDateTime): String {
        return day.format(contentDescriptionFormatPattern)
    }

    open fun formatContentDescriptionToday(day: ZonedDateTime): String {
        return day.format(contentDescriptionTodayFormatPattern)
    }
}
