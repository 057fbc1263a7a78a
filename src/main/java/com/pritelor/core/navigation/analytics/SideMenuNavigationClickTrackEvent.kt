/*
 * Builds an analytics event for a side-menu navigation click from the chosen drawer item. Its
 * link, title and id are always sent, while empty query or options values are sent as null.
 */
package com.pritelor.core.navigation.analytics

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.core.navigation.view.item.DrawerMenuItem

class SideMenuNavigationClickTrackEvent(drawerMenuItem: DrawerMenuItem) : TrackEvent {
    override val name: String = "side_menu_navigation_click.v1"
    override val properties: Map<String, Any?> = mapOf(
        "link" to drawerMenuItem.nav.path,
        "title" to drawerMenuItem.title,
        "params" to drawerMenuItem.query?.let { query -> if (query.isNotEmpty()) query else null },
        "options" to drawerMenuItem.options.let { options ->
            if (options.length() != 0) {
                // Copies each options entry into a map keyed by the same key, so the event gets a
                // plain map rather than the options object.
                options.keys().asSequence().associateWith { key -> options[key] }
            } else {
                null
            }
        },
        "menuItemId" to drawerMenuItem.id
    )
}
