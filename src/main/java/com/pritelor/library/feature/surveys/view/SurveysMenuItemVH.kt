/*
 * Binds one drawer menu row for the surveys feature, with the icon and title views looked up once
 * and reused. bind works only on DrawerMenuItem: it wires click, title and icon, then fills the
 * item's navigation with the current event when no target is set.
 */
package com.pritelor.library.feature.surveys.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.DrawerMenuTheme
import com.pritelor.core.navigation.view.item.DrawerMenuItem
import com.pritelor.core.navigation.view.item.MenuItem
import com.pritelor.core.navigation.view.viewholder.MenuItemViewHolder
import com.pritelor.core.navigation.view.viewholder.setIcon
import com.pritelor.core.navigation.view.viewholder.setOnClick
import com.pritelor.core.navigation.view.viewholder.setTitle
import com.selbero.azimov.R

import org.json.JSONObject

/**
 * product defaults to the shared instance and is only used in bind to fetch AppInfoProvider.
 */
class SurveysMenuItemVH(
  itemView: View,
  private val product: Product = Product.getInstance()
) : MenuItemViewHolder(itemView) {
  private val TAG = "SurveysMenuItemVH"

  // for optimisation, let's not lookup views again and again
  private val ivIcon: ImageView = itemView.findViewById<View>(R.id.menudrawer_tab_icon) as ImageView
  /**
   * Both casts throw if the row layout lacks either id.
   */
  private val tvTitle: TextView = itemView.findViewById<View>(R.id.row_menudrawer_tab_name) as TextView

  override fun getIvIcon(): ImageView? = ivIcon
  override fun getTvTitle(): TextView? = tvTitle

  override fun bind(menuItem: MenuItem, theme: DrawerMenuTheme) {
    // Other MenuItem kinds get no click, title or icon.
    if (menuItem !is DrawerMenuItem) {
      return
    }

    setOnClick(menuItem)
    setTitle(menuItem.title, theme)
    setIcon(menuItem.icon, theme.hideIcon)

    // Only when both obj_types and id read empty is the nav pointed at the app's event code; an
    // item with either value set keeps its target.
    if (menuItem.nav.getQueryString("obj_types") == "" && menuItem.nav.getQueryString("id") == "") {
      val appInfoProvider = product.getAppComponent(
        AppInfoProvider::class.java
      )
      val newObj = JSONObject()
      newObj.put("obj_types", "event")
      newObj.put("id", appInfoProvider.getAppInfo().eventCode)
      menuItem.nav.addArgsFromJson(newObj)
    }
  }
}
