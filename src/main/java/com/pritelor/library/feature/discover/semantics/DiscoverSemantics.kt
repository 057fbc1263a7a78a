package com.pritelor.library.feature.discover.semantics

/**
 * Texts of the Discover screens
 */
interface DiscoverSemantics {
    /** Title of a container's "show more" button */
    fun showMoreButtonTitle(): String
}
