package com.pritelor.core.navigation.view

import com.pritelor.core.navigation.view.item.MenuItem

/**
 * The drawer menu shown by [DrawerMenuItemPresenter]
 */
interface DrawerMenuView {

    fun setMenuItems(menuItems: List<MenuItem>, selectedPosition: Int)

    fun setPinnedMenuItems(menuItems: List<MenuItem>, selectedPosition: Int)
}
