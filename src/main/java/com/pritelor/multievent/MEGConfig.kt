package com.pritelor.multievent

import com.selbero.azimov.R
import com.selbero.azimov.Settings

/**
 * The multi-event guide's settings
 */
open class MEGConfig {

    /**
     * Whether the app is a multi-event guide: it starts with the event picker until an event is picked
     */
    open fun isMultiEventGuide(): Boolean = Settings.getBoolean("CONFIG_multi_db_picker", R.bool.CONFIG_multi_db_picker)

    /**
     * Whether the user picks the event, rather than the app opening its default event
     */
    open fun allowManualEventSelection(): Boolean =
        Settings.getBoolean("CONFIG_multievent_allow_manual_event_selection", R.bool.CONFIG_multievent_allow_manual_event_selection)

    /**
     * How long an opened event stays among the recent events, in milliseconds
     */
    open fun recentlyViewedLimit(): Long = Settings.getLong("CONFIG_multievent_recently_viewed_limit", 30L * 24 * 60 * 60 * 1000)

    /**
     * The style of the lists of all events: [LIST_STYLE_THUMBNAIL] rows
     */
    open fun listAllStyle(): Int = LIST_STYLE_THUMBNAIL

    open fun showCity(): Boolean = Settings.getBoolean("CONFIG_multievent_main_show_city", R.bool.CONFIG_multievent_main_show_city)

    open fun showDates(): Boolean = Settings.getBoolean("CONFIG_multievent_main_show_dates", R.bool.CONFIG_multievent_main_show_dates)

    companion object {
        const val LIST_STYLE_THUMBNAIL = 0
    }
}
