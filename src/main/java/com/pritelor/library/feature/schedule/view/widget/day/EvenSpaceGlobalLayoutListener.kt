/*
 * Sizes equal gaps around the items of a RecyclerView so that content narrower than the view is
 * spread across its full width. On each global layout it compares the content width with the space
 * inside the padding, splits the leftover between the items, and writes the result into the first
 * item decoration. It unregisters itself only once the content width, the adapter and the
 * decoration are all present. When it changes the gap, it asks the adapter to rebind, and a
 * DaySelector is told whether scrolling is still needed.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

/**
 * Global layout listener that spreads the remaining width evenly between the items once the layout
 * has usable measurements, then removes itself
 */
open class EvenSpaceGlobalLayoutListener(protected open val recyclerView: RecyclerView) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val recyclerViewWidth = recyclerView.computeHorizontalScrollRange()
        val adapter = recyclerView.adapter

        // Only the decoration at index 0 is read, and it is expected to be an
        // EvenSpaceItemDecoration.
        val decoration = when (recyclerView.itemDecorationCount > 0) {
            true -> recyclerView.getItemDecorationAt(0)
            else -> null
        } as EvenSpaceItemDecoration?

        if (recyclerViewWidth > 0 && adapter != null && decoration != null) {

            // This is the usable width inside the padding, not a padding. For example, 1000 wide
            // with 20 padding on each side gives 960; with 600 of content, emptySpace is 360, and
            // 5 items give 360 / 6 / 2 = 30 by integer division.
            val startPadding = recyclerView.measuredWidth - recyclerView.paddingStart - recyclerView.paddingEnd
            val emptySpace = startPadding - recyclerViewWidth

            // additional space, one per both sides
            val numberOfItems = adapter.itemCount + 1

            val spaceWidth = if (numberOfItems > 0) Math.max(emptySpace / numberOfItems / 2, 0) else 0

            // The listener is removed only in this branch, so it keeps retrying on later layouts
            // until the measurements are usable.
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)

            (recyclerView as? DaySelector)?.canScroll = (spaceWidth == 0)

            // The adapter is rebound only when the gap actually changes, so the decoration's new
            // offsets get applied.
            if (decoration.spaceWidth != spaceWidth) {
                decoration.spaceWidth = spaceWidth
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }
}
