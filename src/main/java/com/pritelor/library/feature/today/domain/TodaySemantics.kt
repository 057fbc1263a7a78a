package com.pritelor.library.feature.today.domain

import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup
import com.selbero.azimov.Settings
import java.time.ZonedDateTime

/**
 * The texts of the Today screen, read from the settings, falling back to string resources
 */
open class TodaySemantics {

    /**
     * The greeting of the time of day, with the user's [name] when known
     */
    open fun greeting(time: ZonedDateTime, name: String?): String {
        val part = when {
            time.hour < NOON -> "morning"
            time.hour < EVENING -> "afternoon"
            else -> "evening"
        }
        return if (name.isNullOrEmpty()) {
            text("SEMANTICS_today_greeting_$part", GREETINGS.getValue(part))
        } else {
            String.format(text("SEMANTICS_today_greeting_${part}_name", NAME_GREETINGS.getValue(part)), name)
        }
    }

    open val loginCardHeader: String
        get() = text("SEMANTICS_today_carousel_login_card_header", R.string.SEMANTICS_today_carousel_login_card_header)

    open val loginCardBody: String
        get() = text("SEMANTICS_today_carousel_login_card_body", R.string.SEMANTICS_today_carousel_login_card_body)

    open val loginCardActionText: String
        get() = text("SEMANTICS_today_carousel_login_card_action_text", R.string.SEMANTICS_today_carousel_login_card_action_text)

    open val scheduleCardHeader: String
        get() = text("SEMANTICS_today_carousel_schedule_card_header", R.string.SEMANTICS_today_carousel_schedule_card_header)

    open val scheduleCardBody: String
        get() = text("SEMANTICS_today_carousel_schedule_card_body", R.string.SEMANTICS_today_carousel_schedule_card_body)

    open val scheduleCardActionText: String
        get() = text("SEMANTICS_today_carousel_schedule_card_action_text", R.string.SEMANTICS_today_carousel_schedule_card_action_text)

    open val todayHeader: String
        get() = text("SEMANTICS_today_list_section_today_header", R.string.SEMANTICS_today_list_section_today_header)

    open val tomorrowHeader: String
        get() = text("SEMANTICS_today_list_section_tomorrow_header", R.string.SEMANTICS_today_list_section_tomorrow_header)

    open val emptyDay: String
        get() = text("SEMANTICS_today_list_section_empty", R.string.SEMANTICS_today_list_section_empty)

    /**
     * The list of a logged out user: the upcoming sessions' section, asking to sign in
     */
    open fun loggedOutItems(time: ZonedDateTime): Map<SessionGroup, List<ScheduleItem>> = mapOf(
        TodaySessionListGroup(
            text("SEMANTICS_today_list_section_upcoming_sessions", R.string.SEMANTICS_today_list_section_upcoming_sessions),
            time
        ) to listOf(TodaySessionListEmpty(text("SEMANTICS_today_list_section_sign_in", R.string.SEMANTICS_today_list_section_sign_in), time))
    )

    protected fun text(key: String, default: Int): String = Settings.requireString(key, default)

    private companion object {
        const val NOON = 12
        const val EVENING = 17
        val GREETINGS = mapOf(
            "morning" to R.string.SEMANTICS_today_greeting_morning,
            "afternoon" to R.string.SEMANTICS_today_greeting_afternoon,
            "evening" to R.string.SEMANTICS_today_greeting_evening
        )
        val NAME_GREETINGS = mapOf(
            "morning" to R.string.SEMANTICS_today_greeting_morning_name,
            "afternoon" to R.string.SEMANTICS_today_greeting_afternoon_name,
            "evening" to R.string.SEMANTICS_today_greeting_evening_name
        )
    }
}
