/*
 * Body of the scroll-reporting coroutine. It turns the first visible item's scroll offset into a
 * flow, drops values that arrive while another item is first, and passes the remaining offsets to
 * onScroll.
 */
package com.pritelor.library.feature.discover.view

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

import kotlinx.coroutines.CoroutineScope

internal class DiscoverScreenDiscoverScreenClosure7x5x2x1(
    private val scrollState: LazyListState,
    private val onScroll: (Int) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    // Reports scroll offsets only while the first item is visible
    override suspend fun invoke(scope: CoroutineScope) {
        // snapshotFlow re-runs the provider when the LazyListState snapshot changes. It emits a
        // value only when the value differs from the previous one.
        snapshotFlow(ScrollOffsetProvider(scrollState = scrollState))
            .apply {
                // snapshotFlow never completes, so this collect keeps the coroutine suspended
                // until it is cancelled.
                FirstItemFilterFlow(
                    upstream = this,
                    scrollState = scrollState,
                ).collect(
                    ScrollCollector(
                        onScroll = onScroll,
                    ),
                )
            }
    }
}
