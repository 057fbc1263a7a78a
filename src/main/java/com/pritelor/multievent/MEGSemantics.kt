package com.pritelor.multievent

import com.selbero.azimov.R
import com.selbero.azimov.Settings

/**
 * The multi-event guide's texts (`SEMANTICS_*` settings, or the app's strings)
 */
open class MEGSemantics {
    open fun title(): String = Settings.getString("SEMANTICS_multievent_title", R.string.multievent_title)

    open fun allEvents(): String = Settings.getString("SEMANTICS_multievent_all_events", R.string.multievent_all_events)

    open fun featuredEvents(): String = Settings.getString("SEMANTICS_multievent_featured_events", R.string.multievent_featured_events)

    open fun recentEvents(): String = Settings.getString("SEMANTICS_multievent_recent_events", R.string.multievent_recent_events)

    open fun listEmptyTitle(): String = Settings.getString("SEMANTICS_multievent_list_empty_title", R.string.multievent_list_empty_title)

    open fun recentEmptyTitle(): String = Settings.getString("SEMANTICS_multievent_recent_empty_title", R.string.multievent_recent_empty_title)

    open fun searchHint(): String = Settings.getString("SEMANTICS_multievent_search_hint", R.string.multievent_search_hint)

    open fun searchEmptyTitle(): String = Settings.getString("SEMANTICS_multievent_search_empty_title", R.string.multievent_search_empty_title)

    open fun searchEmptySubtitle(): String = Settings.getString("SEMANTICS_multievent_search_empty_subtitle", R.string.multievent_search_empty_subtitle)

    open fun connectionErrorMessage(): String = Settings.getString("SEMANTICS_internet_connection_required", R.string.internet_connection_required)

    open fun appUpgradeTitle(): String = Settings.getString("SEMANTICS_multievent_app_upgrade_title", R.string.multievent_app_upgrade_title)

    open fun appUpgradeMessage(): String = Settings.getString("SEMANTICS_multievent_app_upgrade_message", R.string.multievent_app_upgrade_message)

    open fun appUpgradeDismiss(): String = Settings.getString("SEMANTICS_multievent_app_upgrade_dismiss", R.string.ok)

    open fun appUpgradeOpenStore(): String = Settings.getString("SEMANTICS_multievent_app_upgrade_open_store", R.string.multievent_app_upgrade_open_store)
}
