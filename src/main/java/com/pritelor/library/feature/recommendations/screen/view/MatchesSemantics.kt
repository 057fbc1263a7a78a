package com.pritelor.library.feature.recommendations.screen.view

import com.pritelor.library.feature.recommendations.R
import com.selbero.azimov.Settings

/** The texts of the matches screen's empty states */
open class MatchesSemantics {
    open fun loginTitle(): String = Settings.requireString("SEMANTICS_matches_login_title", R.string.matches_login_title)
    open fun loginSubtitle(): String = Settings.requireString("SEMANTICS_matches_login_subtitle", R.string.matches_login_subtitle)
    open fun loginButton(): String = Settings.requireString("SEMANTICS_matches_login_button", R.string.matches_login_button)
    open fun activateTitle(): String = Settings.requireString("SEMANTICS_matches_activate_title", R.string.matches_activate_title)
    open fun activateButton(): String = Settings.requireString("SEMANTICS_matches_activate_button", R.string.matches_activate_button)
    open fun noPermissionTitle(): String = Settings.requireString("SEMANTICS_matches_no_permission_title", R.string.matches_no_permission_title)
    open fun emptyTitle(): String = Settings.requireString("SEMANTICS_matches_empty_title", R.string.matches_empty_title)
    open fun emptySubtitle(): String = Settings.requireString("SEMANTICS_matches_empty_subtitle", R.string.matches_empty_subtitle)
    open fun addTagsButton(): String = Settings.requireString("SEMANTICS_matches_add_tags_button", R.string.matches_add_tags_button)
}
