/*
 * Maps a list index to a key by applying key to that element of items.
 */
package com.pritelor.library.feature.discover.view.model.quicklinks

class QuickLinksSectionQuickLinksSectionInvokeInlinedItemsDefaultClosure1x2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
