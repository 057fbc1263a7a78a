/*
 * A function that ignores its argument and always returns null.
 */
package com.pritelor.library.feature.discover.view.model.quicklinks

object QuickLinksSectionQuickLinksSectionInvokeInlinedItemsDefaultClosure1x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
