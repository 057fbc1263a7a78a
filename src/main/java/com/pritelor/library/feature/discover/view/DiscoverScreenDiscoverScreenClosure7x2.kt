/*
 * Produces a lazy-list item that shows the empty section for the given state, with navigation from
 * that section routed to the screen state's onNavigate.
 */
package com.pritelor.library.feature.discover.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.pritelor.library.feature.discover.view.sections.EmptySection
import com.pritelor.library.feature.discover.view.state.DiscoverScreenState
import com.pritelor.library.feature.discover.view.state.EmptySectionState

/**
 * The bound reference fixes navigation to this discoverScreenState instance.
 */
internal fun DiscoverScreenDiscoverScreenClosure7x2(
    emptySectionState: EmptySectionState,
    discoverScreenState: DiscoverScreenState,
): @Composable LazyItemScope.() -> Unit = {
    EmptySection(emptySectionState, discoverScreenState::onNavigate)
}
