/*
 * Wraps a downstream collector and forwards each offset only while the list's first visible item
 * is index 0.
 */
package com.pritelor.library.feature.discover.view

import androidx.compose.foundation.lazy.LazyListState

import kotlinx.coroutines.flow.FlowCollector

internal class FirstItemFilterCollector(
    private val collector: FlowCollector<Int>,
    private val scrollState: LazyListState,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The index is read when the value arrives. For example, offset 40 is forwarded at index 0
        // and dropped at index 2.
        if (scrollState.firstVisibleItemIndex == 0) {
            collector.emit(value)
        }
    }
}
