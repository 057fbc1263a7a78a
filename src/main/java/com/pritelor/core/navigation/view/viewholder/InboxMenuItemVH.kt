package com.pritelor.core.navigation.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pritelor.core.navigation.view.DrawerMenuTheme
import com.pritelor.core.navigation.view.item.MenuItem
import com.selbero.azimov.R
import com.selbero.azimov.model.userData.DirectMessages

/**
 * The drawer menu row of the direct-message inbox, with the count of unread messages
 */
open class InboxMenuItemVH(itemView: View) : StandardMenuItemVH(itemView) {

    private val badge: TextView = itemView.findViewById(R.id.row_menudrawer_badge)

    override fun bind(menuItem: MenuItem, theme: DrawerMenuTheme) {
        super.bind(menuItem, theme)
        val unread = DirectMessages.getUnreadDirectMessagesCount()
        badge.text = unread.toString()
        badge.visibility = if (unread > 0) View.VISIBLE else View.GONE
    }

    companion object : MenuItemInflater {
        override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): MenuItemViewHolder =
            InboxMenuItemVH(inflater.inflate(R.layout.row_menudrawer_badge, parent, false))
    }
}
