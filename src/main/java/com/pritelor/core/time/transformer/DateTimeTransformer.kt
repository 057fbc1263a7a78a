package com.pritelor.core.time.transformer

import com.selbero.azimov.services.Sync
import com.selbero.azimov.util.DateUtil
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date

/**
 * Places a start and stop time in the time zone the user follows the event in (hybrid setting):
 * the device time zone when attending at home, otherwise the event (festival) time zone
 */
open class DateTimeTransformer {

    open fun transform(start: Date?, stop: Date?): Pair<ZonedDateTime?, ZonedDateTime?> {
        val zone = if (Sync.get("pref_hybrid_at_home", false) as Boolean) {
            ZoneId.systemDefault()
        } else {
            DateUtil.getFestivalTimeZone().toZoneId()
        }
        return Pair(start?.toInstant()?.atZone(zone), stop?.toInstant()?.atZone(zone))
    }
}
