/*
 * Smooth-scrolls to a target position so the item lands centered, with jump distance and scroll
 * time taken from constructor values (defaults 8 and 200).
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.content.Context

import com.pritelor.library.feature.schedule.view.widget.FixedTimeLinearSmoothScroller

/**
 * Centers item into view over time horizontally.
 */
open class CenterFixedTimeLinearSmoothScroller(
    context: Context,
    targetPosition: Int,
    private val jumpDistance:Int=8,
    private val scrollTime:Int=200) :

    FixedTimeLinearSmoothScroller(context,targetPosition=targetPosition) {

    override fun getJumpDistance(): Int {
        return jumpDistance
    }

    override fun getScrollTime(): Int {
        return scrollTime
    }

    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        // Ignores snapPreference and returns the gap between the two centers: box 0..1000 with
        // view 0..100 gives 500 - 50 = 450, the shift that puts the view's center on the box's
        // center.
        val boxCenter = (boxStart + ((boxEnd - boxStart) / 2))
        val viewCenter = (viewStart + ((viewEnd - viewStart) / 2))
        return boxCenter - viewCenter
    }
}
