/*
 * Filters an Int flow lazily. Collecting it collects upstream through a FirstItemFilterCollector,
 * so values reach the given collector only while the first visible item is index 0.
 */
package com.pritelor.library.feature.discover.view

import androidx.compose.foundation.lazy.LazyListState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FirstItemFilterFlow(
    private val upstream: Flow<Int>,
    private val scrollState: LazyListState,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) =
        upstream.collect(
            FirstItemFilterCollector(
                collector = collector,
                scrollState = scrollState,
            ),
        )
}
