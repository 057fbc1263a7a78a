/*
 * Gives the column names and projection positions for the navigation_roles table.
 */
package com.pritelor.core.navigation.data

object NavigationRoleTable {
    val TABLE_NAME = "navigation_roles"

    val ID_INDEX = 0
    val ID = "id"

    val NAVIGATION_ITEM_ID_INDEX = 1
    val NAVIGATION_ITEM_ID = "navigation_id"

    val ROLE_ID_INDEX = 2
    val ROLE_ID = "role_id"

    /**
     * Each *_INDEX value is its column's position in this array.
     */
    val PROJECTION = arrayOf(
        ID, NAVIGATION_ITEM_ID, ROLE_ID
    )
}
