package com.pritelor.core.navigation.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.pritelor.core.navigation.view.DrawerMenuTheme
import com.pritelor.core.navigation.view.item.DrawerMenuItem
import com.pritelor.core.navigation.view.item.MenuItem
import com.selbero.azimov.R

/**
 * A drawer menu row with an icon and a title that opens the screen of the menu item
 */
open class StandardMenuItemVH(itemView: View) : MenuItemViewHolder(itemView) {

    private val icon: ImageView = itemView.findViewById(R.id.menudrawer_tab_icon)
    private val title: TextView = itemView.findViewById(R.id.row_menudrawer_tab_name)

    override fun getIvIcon(): ImageView = icon
    override fun getTvTitle(): TextView = title

    override fun bind(menuItem: MenuItem, theme: DrawerMenuTheme) {
        if (menuItem !is DrawerMenuItem) {
            return
        }
        setOnClick(menuItem)
        setTitle(menuItem.title, theme)
        setIcon(menuItem.icon, theme.hideIcon)
    }

    companion object : MenuItemInflater {
        override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): MenuItemViewHolder =
            StandardMenuItemVH(inflater.inflate(R.layout.row_menudrawer, parent, false))
    }
}
