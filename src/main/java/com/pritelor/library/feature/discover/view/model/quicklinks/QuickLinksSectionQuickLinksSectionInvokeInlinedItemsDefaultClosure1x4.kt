/*
 * Composable item body for a lazy list of quick links. Given an index, it takes that QuickLink and
 * draws it as a QuickLinkItem. The overlay flag comes from QuickLinksUiState, the colors from
 * QuickLinksSectionState, and the click and track callbacks are passed through unchanged.
 */
package com.pritelor.library.feature.discover.view.model.quicklinks

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import com.pritelor.library.feature.discover.domain.model.quicklinks.QuickLink
import com.pritelor.library.feature.discover.view.state.QuickLinksSectionState
import com.pritelor.library.feature.schedule.R

class QuickLinksSectionQuickLinksSectionInvokeInlinedItemsDefaultClosure1x4(
    private val items: List<QuickLink>,
    private val quickLinksUiState: QuickLinksUiState,
    private val quickLinksSectionState: QuickLinksSectionState,
    private val onItemClick: (QuickLink) -> Unit,
    private val onTrack: (QuickLink) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, because an out-of-range index throws.
        val quickLink = items[index]

        // fillParentMaxWidth is only available as a LazyItemScope member, so the item is built
        // inside that scope.
        with(scope) {
            // The height comes from a dimension resource, and the width is a float resource taken
            // as a fraction of the list's parent width. For example, a value of 0.8 makes each
            // item 80% of that width.
            QuickLinkItem(
                modifier = Modifier
                    .height(dimensionResource(R.dimen.discover_quick_links_height))
                    .fillParentMaxWidth(
                        LocalContext.current.resources.getFloat(
                            R.dimen.discover_quick_links_width_weight_when_scrollable
                        )
                    ),
                quickLink = quickLink,
                darkOverlay = quickLinksUiState.darkOverlay,
                quickLinksOverlayColor = quickLinksSectionState.quickLinksDarkOverlayColor,
                quickLinksFontColor = quickLinksSectionState.quickLinksFontColor,
                onItemClick = onItemClick,
                onTrack = onTrack,
            )
        }
    }
}
