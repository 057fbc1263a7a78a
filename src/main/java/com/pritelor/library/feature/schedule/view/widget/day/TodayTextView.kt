/*
 * Adds a custom "today" drawable state to a text view, so that state-list drawables and colors can
 * style the current day differently. Setting isToday refreshes the drawable state, which calls
 * onCreateDrawableState again and merges the extra state in.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.content.Context
import android.util.AttributeSet
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.view.AzimovTextView

class TodayTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)

    : AzimovTextView(context, attrs, defStyleAttr) {

    var isToday: Boolean = false
        set(today) {
            // The state is refreshed only on a real change, so setting the same value again costs
            // nothing.
            if (field != today) {
                field = today
                refreshDrawableState()
            }
        }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {

        if (!isToday) {
            // No extra state when not today
            return super.onCreateDrawableState(extraSpace)
        }

        // One extra slot is reserved for mergeDrawableStates to write STATE_TODAY into.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        return mergeDrawableStates(drawableState, STATE_TODAY)
    }

    companion object {
        val STATE_TODAY = intArrayOf(
                R.attr.state_today
        )
    }
}
