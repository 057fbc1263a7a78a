package com.pritelor.push.messages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.DrawerMenuTheme
import com.pritelor.core.navigation.view.item.MenuItem
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.MenuItemViewHolder
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.push.PushAppComponent
import com.selbero.azimov.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The drawer menu row of the push inbox, with the count of unread messages
 */
open class PushInboxMenuItemVH(itemView: View) : StandardMenuItemVH(itemView) {

    private val badge: TextView = itemView.findViewById(R.id.row_menudrawer_badge)
    private var unreadCount: Disposable? = null

    override fun bind(menuItem: MenuItem, theme: DrawerMenuTheme) {
        super.bind(menuItem, theme)
        badge.visibility = View.GONE
        unreadCount?.dispose()
        unreadCount = Product.getInstance().getAppComponent(PushAppComponent::class.java).inbox.messageRepository
            .getUnreadMessageCount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { unread ->
                badge.text = unread.toString()
                badge.visibility = if (unread > 0) View.VISIBLE else View.GONE
            }
    }

    companion object : MenuItemInflater {
        override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): MenuItemViewHolder =
            PushInboxMenuItemVH(inflater.inflate(R.layout.row_menudrawer_badge, parent, false))
    }
}
