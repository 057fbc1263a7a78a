package com.pritelor.core.navigation.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pritelor.core.navigation.view.DrawerMenuTheme
import com.pritelor.core.navigation.view.item.MenuItem
import com.pritelor.core.navigation.view.item.SectionMenuItem
import com.selbero.azimov.R

/**
 * The header row of a drawer menu section
 */
open class SectionMenuItemVH(itemView: View) : MenuItemViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.row_menudrawer_header)

    override fun getTvTitle(): TextView = title

    override fun bind(menuItem: MenuItem, theme: DrawerMenuTheme) {
        if (menuItem is SectionMenuItem) {
            title.text = menuItem.title
        }
    }

    companion object : MenuItemInflater {
        override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): MenuItemViewHolder =
            SectionMenuItemVH(inflater.inflate(R.layout.row_menudrawer_header, parent, false))
    }
}
