package com.pritelor.library.feature.schedule.view.widget.day

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A horizontal layout manager for the day selector that centers the item scrolled to
 */
open class DaySelectorLayoutManager(context: Context) :
    LinearLayoutManager(
        context,
        LinearLayoutManager.HORIZONTAL,
        false
    ) {

    override fun supportsPredictiveItemAnimations(): Boolean = false

    /**
     * Position the item to be centered
     */
    override fun scrollToPosition(position: Int) {
        // The first child's width is taken as every item's width. For example, width 1000,
        // paddingStart 0 and child 100 give an offset of 450. With no child laid out, this falls
        // back to a plain scroll.
        getChildAt(0)?.let { childView ->
            val offset = width / 2 - paddingStart - childView.width / 2
            super.scrollToPositionWithOffset(position, offset)
        } ?: super.scrollToPosition(position)
    }
}
