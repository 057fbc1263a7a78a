package com.pritelor.library.feature.recommendations.app

import com.selbero.azimov.Settings

/** The event's settings of the recommendations */
open class RecommendationsConfig {

    /** Whether the empty matches screen of an attendee offers to pick tags (`/tags_selection`) */
    open fun matchesEmptyViewShowAddTagsBtn(): Boolean =
        Settings.getBoolean("CONFIG_matches_empty_view_show_add_tags_btn", true)
}
