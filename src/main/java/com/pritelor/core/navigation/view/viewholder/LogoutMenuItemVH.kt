package com.pritelor.core.navigation.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pritelor.core.navigation.view.DrawerMenuTheme
import com.pritelor.core.navigation.view.item.MenuItem
import com.selbero.azimov.R
import com.selbero.azimov.services.AttendeeApi

/**
 * The drawer menu row that logs the attendee out
 */
open class LogoutMenuItemVH(itemView: View) : StandardMenuItemVH(itemView) {

    override fun bind(menuItem: MenuItem, theme: DrawerMenuTheme) {
        super.bind(menuItem, theme)
        setOnClick(menuItem) { AttendeeApi.getInstance().logout() }
    }

    companion object : MenuItemInflater {
        override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): MenuItemViewHolder =
            LogoutMenuItemVH(inflater.inflate(R.layout.row_menudrawer, parent, false))
    }
}
