package com.pritelor.core.navigation.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selbero.azimov.R

/**
 * The drawer menu row of the feedback list
 */
open class FeedbackMenuItemVH(itemView: View) : StandardMenuItemVH(itemView) {

    companion object : MenuItemInflater {
        override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): MenuItemViewHolder =
            FeedbackMenuItemVH(inflater.inflate(R.layout.row_menudrawer, parent, false))
    }
}
