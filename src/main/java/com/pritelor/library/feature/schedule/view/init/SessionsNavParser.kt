package com.pritelor.library.feature.schedule.view.init

import android.net.Uri
import com.pritelor.library.feature.schedule.api.data.model.SessionsFilter
import com.pritelor.library.feature.schedule.api.data.model.SortOrder
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * Reads the sessions screen's link (`/sessions?time_start=...&time_stop=...`) into a [SessionsFilter]
 */
interface SessionsNavParser {
    fun parseNavUri(uri: Uri): SessionsFilter
}

open class DefaultSessionsNavParser : SessionsNavParser {

    override fun parseNavUri(uri: Uri): SessionsFilter {
        return SessionsFilter(
            categoryIds = uri.getQueryParameter(CATEGORY_IDS)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() },
            timeStart = uri.getQueryParameter(TIME_START)?.let { try { parseTime(it) } catch (e: DateTimeParseException) { null } },
            timeStop = uri.getQueryParameter(TIME_STOP)?.let { try { parseTime(it) } catch (e: DateTimeParseException) { null } },
            maxSessions = uri.getQueryParameter(MAX_SESSIONS)?.toIntOrNull(),
            sortOrder = if (uri.getQueryParameter(SORT_ORDER).equals(SortOrder.ALPHA.name, true)) SortOrder.ALPHA else SortOrder.TIME
        )
    }

    protected open fun parseTime(value: String): ZonedDateTime =
        ZonedDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    companion object {
        const val CATEGORY_IDS = "category_ids"
        const val TIME_START = "time_start"
        const val TIME_STOP = "time_stop"
        const val MAX_SESSIONS = "max_sessions"
        const val SORT_ORDER = "sort_order"
    }
}
