/*
 * Supplies the title, message and button labels for the in-event app upgrade dialog. Each method
 * calls Settings.getString with a "SEMANTICS_" key and the string resource of the same name.
 */
package com.pritelor.database

import com.selbero.azimov.R
import com.selbero.azimov.Settings

/**
 * Centralised semantics for In Event App Upgrade required dialog.
 */
class DatabaseSemantics {
    fun appUpgradeTitle(): String =
        Settings.getString("SEMANTICS_in_event_app_upgrade_title", R.string.SEMANTICS_in_event_app_upgrade_title)
    fun appUpgradeMessage(): String =
        Settings.getString("SEMANTICS_in_event_app_upgrade_message", R.string.SEMANTICS_in_event_app_upgrade_message)
    fun appUpgradeOpenStore(): String =
        Settings.getString("SEMANTICS_in_event_app_upgrade_open_store", R.string.SEMANTICS_in_event_app_upgrade_open_store)
    fun appUpgradeDismiss(): String =
        Settings.getString("SEMANTICS_in_event_app_upgrade_dimiss", R.string.SEMANTICS_in_event_app_upgrade_dimiss)
}
