/*
 * Gives the column names and projection positions for the navigation_section table.
 */
package com.pritelor.core.navigation.data

object NavigationSectionTable {
    val TABLE_NAME = "navigation_section"

    val ID_INDEX = 0
    val ID = "serial"

    val TITLE_INDEX = 1
    val TITLE = "name"

    /**
     * DEVICE and SORT_ORDER have no index because PROJECTION leaves them out.
     */
    val DEVICE = "device"
    val SORT_ORDER = "sort_order"

    val PINNED_INDEX = 2
    val PINNED = "pinned"

    val PROJECTION = arrayOf(
        ID, TITLE, PINNED
    )
}
