/*
 * Ends the scroll chain by passing each emitted offset straight to onScroll.
 */
package com.pritelor.library.feature.discover.view

import kotlinx.coroutines.flow.FlowCollector

internal class ScrollCollector(
    private val onScroll: (Int) -> Unit,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) = onScroll(value)
}
