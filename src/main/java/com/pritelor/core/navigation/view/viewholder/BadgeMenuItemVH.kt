package com.pritelor.core.navigation.view.viewholder

import android.view.View
import android.widget.TextView
import com.selbero.azimov.R
import com.selbero.azimov.util.Log

/**
 * A drawer menu row with a count badge (row_menudrawer_badge), hidden while the count is 0
 */
abstract class BadgeMenuItemVH(itemView: View) : StandardMenuItemVH(itemView) {

    private val badge: TextView = itemView.findViewById(R.id.row_menudrawer_badge)

    protected abstract val TAG: String

    /** Shows the count in the badge */
    open fun onBadgeCount(count: Int) {
        Log.d(TAG, "onBadgeCount: $count")
        badge.post {
            badge.text = count.toString()
            badge.visibility = if (count > 0) View.VISIBLE else View.GONE
        }
    }

    /** Releases what the row holds once it is no longer shown */
    open fun recycle() {
    }
}
