package com.pritelor.library.feature.schedule.view.widget.day

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spreads the days over the day selector's width: [spaceWidth] on each side of every day, and once more before
 * the first and after the last
 */
open class EvenSpaceItemDecoration(var spaceWidth: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        outRect.left = spaceWidth * (if (position == 0) 2 else 1)
        outRect.right = spaceWidth * (if (position == count - 1) 2 else 1)
    }
}
