/*
 * Snaps the horizontal Today carousel so that the child nearest a target point lands on it.
 * findSnapView picks that child and calculateDistanceToFinalSnap returns how far to scroll. Both
 * compute the target from startAfterPadding plus either the max card width or the total space.
 * Vertical layout managers get no snap view and a zero distance.
 */
package com.pritelor.library.feature.today.view

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.pritelor.library.feature.schedule.R

import kotlin.math.abs

/**
 * SnapHelper for the Today carousel. When the available width is at least the max card width,
 * the snap target is half a max card width past the start padding instead of the center of the list.
 */
internal class TodaySnapHelper(context: Context) : LinearSnapHelper() {
  /**
   * Pixel width that sets the snap target: once totalSpace reaches it, the target sits at this
   * width's midpoint rather than at the list's midpoint.
   */
  private val maxCardWidth = context.resources.getDimensionPixelSize(R.dimen.today_carousel_card_max_width)
  private var horizontalHelper: OrientationHelper? = null

  override fun calculateDistanceToFinalSnap(
    layoutManager: RecyclerView.LayoutManager,
    targetView: View
  ): IntArray? = if (layoutManager.canScrollHorizontally()) {
    intArrayOf(distanceToCenter(targetView, getHorizontalHelper(layoutManager)), 0)
  } else {
    intArrayOf(0, 0)
  }

  override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? = if (layoutManager.canScrollHorizontally()) {
    findCenterView(layoutManager, getHorizontalHelper(layoutManager))
  } else {
    null
  }

  private fun distanceToCenter(targetView: View, helper: OrientationHelper): Int {
    val childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2
    // Example: with startAfterPadding 16, totalSpace 1000 and maxCardWidth 400, the target is 216.
    // A child starting at 100 and 400 wide has its center at 300, so this returns 84.
    val containerCenter = if (helper.totalSpace >= maxCardWidth) {
      helper.startAfterPadding + maxCardWidth / 2
    } else {
      helper.startAfterPadding + helper.totalSpace / 2
    }
    return childCenter - containerCenter
  }

  private fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
    val childCount = layoutManager.childCount
    // With no laid-out children there is nothing to snap to.
    if (childCount == 0) return null

    val useCap = helper.totalSpace >= maxCardWidth
    val targetCenter = if (useCap) {
      helper.startAfterPadding + maxCardWidth / 2
    } else {
      helper.startAfterPadding + helper.totalSpace / 2
    }

    var closestView: View? = null
    var minDistance = Int.MAX_VALUE

    for (i in 0 until childCount) {
      val view = layoutManager.getChildAt(i)
      // In the capped case, the child's decorated start rather than its center is compared with
      // the target point.
      val childCenter = if (useCap) {
        helper.getDecoratedStart(view)
      } else {
        helper.getDecoratedStart(view) + helper.getDecoratedMeasurement(view) / 2
      }
      val distance = abs(childCenter - targetCenter)
      if (distance < minDistance) {
        minDistance = distance
        closestView = view
      }
    }

    return closestView
  }

  private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper =
    horizontalHelper.takeIf { it?.layoutManager == layoutManager } ?: OrientationHelper.createHorizontalHelper(layoutManager)
}
