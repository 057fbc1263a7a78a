/*
 * Adapts a per-item content-type function into an index-based lookup over the captured items list.
 */
package com.pritelor.library.feature.discover.view

class DiscoverScreenDiscoverScreenInvokeInlinedItemsClosure7x2(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
