package com.pritelor.library.feature.discover.view.sections.sessions

/** Maps an item index to its key using the indexed key function. */
class ExpandedSessionsSectionExpandedSessionsSectionInvokeInlinedItemsIndexedDefaultClosure1x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {

    /**
     * Throws IndexOutOfBoundsException for an index outside items; the key sees both index and
     * item.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
