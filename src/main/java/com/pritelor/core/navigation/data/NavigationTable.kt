/*
 * Gives the column names and projection positions for the navigation table, whose fields match
 * NavigationItem.
 */
package com.pritelor.core.navigation.data

object NavigationTable {
    val TABLE_NAME = "navigation"

    val ID_INDEX = 0
    val ID = "serial"

    val SECTION_ID_INDEX = 1
    val SECTION_ID = "navigation_section_ref"

    val ICON_INDEX = 2
    val ICON = "icon"

    val TITLE_INDEX = 3
    val TITLE = "title"

    val LINK_URL_INDEX = 4
    val LINK_URL = "link_url"

    val OPTIONS_INDEX = 5
    val OPTIONS = "options"

    /**
     * Not in PROJECTION, so it has no index.
     */
    val DEVICE = "device"
    val SORT_ORDER = "sort_order"

    /**
     * Each *_INDEX value is its column's position here, so change both together.
     */
    val PROJECTION = arrayOf(
        ID, SECTION_ID, ICON, TITLE, LINK_URL, OPTIONS
    )
}
