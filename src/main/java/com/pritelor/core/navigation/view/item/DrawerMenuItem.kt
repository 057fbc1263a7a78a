package com.pritelor.core.navigation.view.item

import com.selbero.azimov.pojo.Nav
import org.json.JSONObject

/**
 * A drawer menu row that opens the screen of its [nav]
 *
 * @property query the query of the menu item link, if any
 * @property index the position of the item in the menu
 */
open class DrawerMenuItem(
    val id: Int,
    val icon: String,
    val title: String,
    val nav: Nav,
    val query: String?,
    val options: JSONObject,
    val index: Int
) : MenuItem
