/*
 * Holds the display values for a section of discover entities. Colours are parsed from the theme
 * and the button title is read from the semantics once, at construction. The factory registry is
 * fetched from DiscoverScreenComponent only when it is first needed.
 */
package com.pritelor.library.feature.discover.view.state

import com.pritelor.core.util.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.discover.DiscoverScreenComponent
import com.pritelor.library.feature.discover.semantics.DiscoverSemantics
import com.pritelor.library.feature.discover.util.DiscoverEntityComposableFactoryRegistry
import com.pritelor.library.feature.discover.util.parseColor
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme

open class EntitiesSectionState(theme: DiscoverTheme, semantics: DiscoverSemantics) : CommonContainerSectionState(theme) {

    /**
     * Resolved on first read instead of at construction, so building the state does not touch the
     * component lookup. It is open so a subclass can supply its own registry.
     */
    open val composableFactoryRegistry: DiscoverEntityComposableFactoryRegistry by lazy {
        val appComponent = Product().get(DiscoverScreenComponent::class)
        appComponent.composableEntityFactoryRegistry
    }

    // MARK: - Semantics
    val showMoreButtonTitle = semantics.showMoreButtonTitle()
    val showMoreButtonTextColor = parseColor(theme.containerShowMoreButtonTextColor)
    val discoverEntitiesTitleTextColor = parseColor(theme.discoverEntitiesTitleTextColor)
    val discoverEntitiesSubtitleTextColor = parseColor(theme.discoverEntitiesSubtitleTextColor)
    val discoverEntitiesBackgroundColor = parseColor(theme.discoverEntitiesBackgroundColor)
    val emptyEntityImagePlaceholder = theme.entityEmptyViewImage
}
