package com.pritelor.core.navigation.view.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Inflates the drawer menu row of a screen
 */
interface MenuItemInflater {

    fun inflate(inflater: LayoutInflater, parent: ViewGroup?): MenuItemViewHolder
}
