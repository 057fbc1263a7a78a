package com.pritelor.library.feature.discover.semantics

/**
 * Texts of the Discover screens
 */
interface DiscoverSemantics {
    /** Title of a container's "show more" button */
    fun showMoreButtonTitle(): String

    /** Title of the view of an empty Discover screen */
    fun emptyTitle(): String

    /** Its text */
    fun emptySubtitle(): String

    /** Its button's title */
    fun emptyButtonTitle(): String

    /** The path that its button opens */
    fun emptyButtonLink(): String
}
