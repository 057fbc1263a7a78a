package com.pritelor.core.navigation.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selbero.azimov.R

/**
 * The drawer menu row of the attendee's profile
 */
open class ProfileMenuItemVH(itemView: View) : StandardMenuItemVH(itemView) {

    companion object : MenuItemInflater {
        override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): MenuItemViewHolder =
            ProfileMenuItemVH(inflater.inflate(R.layout.row_menudrawer_profile, parent, false))
    }
}
