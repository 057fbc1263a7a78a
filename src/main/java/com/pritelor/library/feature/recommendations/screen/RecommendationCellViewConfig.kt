package com.pritelor.library.feature.recommendations.screen

import com.selbero.azimov.Settings

/** What a match's cell shows, from the event's settings */
open class RecommendationCellViewConfig {

    /** The entity subtypes whose cells show a thumbnail; none leaves it to [displayThumbnailForEventTypeEntities] */
    open val entityThumbnailSubtypes: List<String>
        get() = Settings.getArray("CONFIG_matches_entity_thumbnail_subtypes", ",")?.toList().orEmpty()

    open fun displayThumbnailForEventTypeEntities() = Settings.getBoolean("CONFIG_matches_entity_thumbnail", true)

    open fun showFavorite() = Settings.getBoolean("CONFIG_matches_show_favorite", false)

    open fun showTime() = Settings.getBoolean("CONFIG_matches_show_time", true)

    open fun showVenue() = Settings.getBoolean("CONFIG_matches_show_venue", true)

    open fun showPhrase() = Settings.getBoolean("CONFIG_matches_show_phrase", true)
}
