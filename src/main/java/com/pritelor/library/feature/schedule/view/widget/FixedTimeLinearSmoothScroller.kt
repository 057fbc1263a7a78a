package com.pritelor.library.feature.schedule.view.widget

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Scrolls to [targetPosition] in about [getScrollTime] ms, first jumping to [getJumpDistance] rows from it when
 * it is further away
 */
open class FixedTimeLinearSmoothScroller(
    context: Context,
    targetPosition: Int,
) : LinearSmoothScroller(context) {

    init {
        this.targetPosition = targetPosition
    }

    open fun getJumpDistance(): Int = 10

    open fun getScrollTime(): Int = 250

    override fun onStart() {
        val layoutManager = layoutManager as? LinearLayoutManager
        if (layoutManager != null) {
            val first = layoutManager.findFirstVisibleItemPosition()
            if (first != RecyclerView.NO_POSITION && abs(targetPosition - first) > getJumpDistance()) {
                val jumpTo = if (targetPosition > first) targetPosition - getJumpDistance() else targetPosition + getJumpDistance()
                layoutManager.scrollToPositionWithOffset(jumpTo, 0)
            }
        }
        super.onStart()
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return getScrollTime().toFloat() / displayMetrics.widthPixels.coerceAtLeast(1)
    }

    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
