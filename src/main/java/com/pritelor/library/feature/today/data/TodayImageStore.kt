package com.pritelor.library.feature.today.data

import java.time.ZonedDateTime

/**
 * The pictures of the Today screen's header
 */
interface TodayImageStore {
    /**
     * @return the address of the header's picture at [time], or null for none
     */
    fun imageUrl(time: ZonedDateTime): String?
}
