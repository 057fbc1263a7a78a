/*
 * Collects what a sessions section needs to render. Theme colours and a button title are computed
 * at construction, alongside a date formatter, a factory registry, and an action registry with its
 * recycler, all obtained through Product().get.
 */
package com.pritelor.library.feature.discover.view.state

import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.core.util.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.discover.DiscoverScreenComponent
import com.pritelor.library.feature.discover.semantics.DiscoverSemantics
import com.pritelor.library.feature.discover.util.DiscoverComposableFactoryRegistry
import com.pritelor.library.feature.discover.util.parseColor
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleDateFormatter

open class SessionsSectionState(theme: DiscoverTheme, semantics: DiscoverSemantics) : CommonContainerSectionState(theme) {

    /**
     * Looked up eagerly, unlike the registry below, so the component must be available when the
     * state is constructed.
     */
    open val scheduleDateFormatter: ScheduleDateFormatter =
        Product().get(DiscoverScreenComponent::class).scheduleDateFormatter

    open val composableFactoryRegistry: DiscoverComposableFactoryRegistry by lazy {
        val appComponent = Product().get(DiscoverScreenComponent::class)
        appComponent.composableFactoryRegistry
    }
    val actionRegistry: ActionRegistry = Product().get(ActionComponent::class).registry
    /**
     * Built from actionRegistry, which is declared above it. Property initializers run top to
     * bottom, so placing this line first would pass an unset registry.
     */
    open val actionViewRecycler = ActionViewRecycler(actionRegistry)
    // MARK: - Semantics
    val showMoreButtonTitle = semantics.showMoreButtonTitle()

    val showMoreButtonTextColor = parseColor(theme.containerShowMoreButtonTextColor)
    val sessionsDividerColor = parseColor(theme.sessionDividerColor)
}
