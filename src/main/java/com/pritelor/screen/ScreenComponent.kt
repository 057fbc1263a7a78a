package com.pritelor.screen

import androidx.fragment.app.Fragment
import com.pritelor.core.Component
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater

/**
 * A screen-scoped [Component]: the screen's Nav path, its fragment and the drawer menu item
 * that shows it
 */
interface ScreenComponent : Component {
    val path: String
    val fragment: Fragment
    val menuItem: MenuItemInflater
}
