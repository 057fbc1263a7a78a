package com.pritelor.core.time.formatter

import com.pritelor.config.CONFIG
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.util.DateUtil
import java.time.ZonedDateTime
import java.util.Date
import java.util.TimeZone

/**
 * Formats session times in the time zone of the given date-times, with the legacy date-time formats
 */
open class EBDateTimeFormatter {

    /**
     * e.g. "Sept 07 8:00 – 9:10 EDT"; [timeDisplay], when set, replaces the times
     */
    open fun formatSessionDateTime(start: ZonedDateTime?, stop: ZonedDateTime?, timeDisplay: String?): String {
        if (!timeDisplay.isNullOrEmpty()) return timeDisplay
        if (start == null) return Controller.getContext().getString(R.string.no_time)

        val zone = TimeZone.getTimeZone(start.zone)
        val date = Date.from(start.toInstant())
        var text = DateUtil.getCustomDatetimeFormat(zone).format(date)
        if (CONFIG.startStopTimeDisplay() && stop != null) {
            text += " – " + DateUtil.getCustomTimeFormat(zone).format(Date.from(stop.toInstant()))
        }
        // Name the time zone when it is not the device's
        if (!CONFIG.alwaysHideTimezone() && zone.getOffset(date.time) != TimeZone.getDefault().getOffset(date.time)) {
            text += " " + zone.getDisplayName(zone.inDaylightTime(date), TimeZone.SHORT)
        }
        return if (CONFIG.hideZeroMinutes()) text.replace(":00", "") else text
    }
}
