/*
 * Adapts a per-item key function into an index-based lookup over the captured items list.
 */
package com.pritelor.library.feature.discover.view

class DiscoverScreenDiscoverScreenInvokeInlinedItemsClosure7x1(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
