/*
 * Extension functions that bind a MenuItemViewHolder: they style the title from a DrawerMenuTheme,
 * resolve and show or hide the icon, and wire clicks. Clicks go through the view's tag. setOnClick
 * stores the item on itemView, and the listener reads it back at click time. It runs the supplied
 * callback first. For a DrawerMenuItem it then tracks an analytics event and triggers a NAV_ITEM
 * game action.
 */
package com.pritelor.core.navigation.view.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.analytics.SideMenuNavigationClickTrackEvent
import com.pritelor.core.navigation.view.DrawerMenuTheme
import com.pritelor.core.navigation.view.item.DrawerMenuItem
import com.pritelor.core.navigation.view.item.MenuItem
import com.selbero.azimov.R
import com.selbero.azimov.game.GameActionType
import com.selbero.azimov.game.GameApi
import com.selbero.azimov.model.Theme
import com.selbero.azimov.util.NetworkUtil
import com.selbero.azimov.util.ReplaceInfoUtil
import com.selbero.azimov.util.Util
import java.util.Locale

fun MenuItemViewHolder.setTitle(title: String, theme: DrawerMenuTheme) {
    tvTitle?.apply {
        if (theme.uppercase) {
            text = title.uppercase(Locale.getDefault())
        } else {
            text = title
        }
        setTextColor(theme.textColor)
        textSize = theme.textSize
        // The content description uses the title as passed, even when the shown text is
        // uppercased.
        contentDescription = context.getString(R.string.menu_item_content_description, title)
    }
}

fun MenuItemViewHolder.setIcon(iconPath: String, hideIcon: Boolean = false, drawable: Drawable? = null) {
    // Hiding uses GONE and shifts the title left, while a missing drawable below only makes the
    // icon INVISIBLE, so its space is kept.
    if (hideIcon) {
        hideIcon()
    } else {
        ivIcon?.apply {
            val drawable = getIcon(iconPath, drawable)
            if (drawable != null) {
                setImageDrawable(drawable)
                visibility = View.VISIBLE
            } else {
                visibility = View.INVISIBLE
            }
        }
    }
}

fun MenuItemViewHolder.hideIcon() {
    ivIcon?.visibility = View.GONE
    // Only the left margin changes, to Util.pixelToDp(15); the top, right and bottom margins are
    // copied from the current params.
    val params = tvTitle?.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(
        Util.pixelToDp(15), params.topMargin,
        params.rightMargin, params.bottomMargin
    )
    // Assigning the params back is what makes the new margin take effect.
    tvTitle?.layoutParams = params
}

fun MenuItemViewHolder.getIcon(iconPath: String, drawable: Drawable? = null): Drawable? {
    // A non-blank icon path takes precedence over the supplied drawable
    return if (iconPath.isNotBlank()) {
        // Both the requested icon and the "nav_eventbase" fallback get this same tint. If both
        // builds return null, the result is null. A blank path such as "  " skips this branch and
        // returns the supplied drawable.
        val color = Theme.getColor(itemView.context, R.color.menudrawer_iconColor)
        Theme.DrawableBuilder
            .with(itemView.context)
            .name(iconPath)
            .tint(color)
            .build()
            ?: Theme.DrawableBuilder
                .with(itemView.context)
                .name("nav_eventbase")
                .tint(color)
                .build()

    } else {
        drawable
    }
}


fun MenuItemViewHolder.setOnClick(menuItem: MenuItem) {
    // The default callback only posts the item's nav. The tracking and game action in the overload
    // still run after it.
    setOnClick(menuItem, { menuItem: MenuItem ->
        if (menuItem is DrawerMenuItem) {
            ReplaceInfoUtil.post(menuItem.nav)
        }
    })
}

/**
 * The listener reads the item from the tag at click time instead of capturing menuItem. Rebinding
 * a recycled holder therefore only needs the tag refreshed.
 */
fun MenuItemViewHolder.setOnClick(menuItem: MenuItem, onClick: (MenuItem) -> Unit) {
    // refresh tag
    itemView.tag = menuItem

    // set listener
    itemView.setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View?) {
            view?.tag?.let { tag ->
                if (tag is MenuItem) {
                    onClick.invoke(tag)

                    if (tag is DrawerMenuItem) {
                        Product.getInstance()
                            .getAppComponent(AnalyticsComponent::class.java)
                            .analyticsTrackUseCase
                            .track(SideMenuNavigationClickTrackEvent(tag))
                        // Because of the short-circuit, internetConnectedOrAlert is only called
                        // when the nav requires internet. The game action is skipped if it returns
                        // false.
                        if (!tag.nav.isInternetRequired || NetworkUtil.internetConnectedOrAlert()) {
                            val map = HashMap<String, Any>()
                            // The game side receives the item's index under the key "index".
                            map["index"] = tag.index
                            GameApi
                                .getInstance()
                                .triggerAction(GameActionType.NAV_ITEM, map)
                        }
                    }
                }
            }
        }
    })
}
