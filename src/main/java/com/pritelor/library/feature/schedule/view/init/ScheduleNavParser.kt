package com.pritelor.library.feature.schedule.view.init

import android.net.Uri

/**
 * Reads the schedule's link into a [ScheduleInitializer]
 */
interface ScheduleNavParser {
    fun parseNavUri(uri: Uri): ScheduleInitializer
}

open class DefaultScheduleNavParser : ScheduleNavParser {

    override fun parseNavUri(uri: Uri): ScheduleInitializer {
        return ScheduleInitializer(uri.getQueryParameter(PAGE))
    }

    companion object {
        const val PAGE = "page"
    }
}
