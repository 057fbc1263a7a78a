/*
 * Maps an index to the content type of the element at that position in items.
 */
package com.pritelor.library.feature.discover.view.model.quicklinks

class QuickLinksSectionQuickLinksSectionInvokeInlinedItemsDefaultClosure1x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
