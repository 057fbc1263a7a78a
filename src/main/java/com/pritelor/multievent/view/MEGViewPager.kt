package com.pritelor.multievent.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that can be made to not scroll
 */
class MEGViewPager(context: Context, attrs: AttributeSet?) :
    ViewPager(context, attrs) {

    /**
     * Determine if the pager can scroll
     */
    private var canScroll = true

    /**
     * This only gates touch handling; page changes made from code still work while scrolling is
     * disabled.
     */
    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    /**
     * Ignores touch events while scrolling is disabled
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // While scrolling is disabled, super is never called, so the pager does not track the
        // gesture.
        return canScroll && super.onTouchEvent(ev)
    }

    /**
     * Doesn't intercept touch events while scrolling is disabled, so children still receive them
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return canScroll && super.onInterceptTouchEvent(ev)
    }
}
