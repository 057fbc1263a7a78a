package com.pritelor.core.navigation.domain

import android.net.Uri

/**
 * The index of a [NavMenuItem] that is not in the menu list
 */
const val NAV_MENU_ITEM_NO_INDEX = -1

/**
 * A drawer menu item of the navigation, with its link [uri] and JSON [options]
 */
data class NavMenuItem(
    val menuId: Int,
    val icon: String,
    val title: String,
    val uri: Uri,
    val options: String,
    val index: Int = NAV_MENU_ITEM_NO_INDEX
)
