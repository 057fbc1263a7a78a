/*
 * Supplies the first visible item's scroll offset in pixels, which snapshotFlow reads to follow
 * scrolling.
 */
package com.pritelor.library.feature.discover.view

import androidx.compose.foundation.lazy.LazyListState

internal class ScrollOffsetProvider(
    private val scrollState: LazyListState,
) : () -> Int {
    override fun invoke() = scrollState.firstVisibleItemScrollOffset
}
