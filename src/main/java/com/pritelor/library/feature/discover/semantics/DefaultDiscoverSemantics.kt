package com.pritelor.library.feature.discover.semantics

import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.Settings

/**
 * [DiscoverSemantics] from the event's settings, falling back to the bundled texts
 */
open class DefaultDiscoverSemantics : DiscoverSemantics {

    override fun showMoreButtonTitle(): String = Settings.requireString(
        "SEMANTICS_discoverv2_container_show_more_button_title",
        R.string.SEMANTICS_discoverv2_container_show_more_button_title
    )

    override fun emptyTitle(): String = Settings.requireString("SEMANTICS_discoverv2_empty_title", R.string.SEMANTICS_discoverv2_empty_title)

    override fun emptySubtitle(): String = Settings.requireString("SEMANTICS_discoverv2_empty_subtitle", R.string.SEMANTICS_discoverv2_empty_subtitle)

    override fun emptyButtonTitle(): String = Settings.requireString("SEMANTICS_discoverv2_empty_button_title", R.string.SEMANTICS_discoverv2_empty_button_title)

    override fun emptyButtonLink(): String = Settings.requireString("SEMANTICS_discoverv2_empty_button_link", R.string.SEMANTICS_discoverv2_empty_button_link)
}
