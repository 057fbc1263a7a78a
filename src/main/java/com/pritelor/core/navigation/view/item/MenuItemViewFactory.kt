package com.pritelor.core.navigation.view.item

import com.pritelor.core.navigation.domain.NavMenuItem
import com.pritelor.core.navigation.domain.NavMenuSection
import com.selbero.azimov.pojo.Nav
import org.json.JSONException
import org.json.JSONObject

/**
 * Makes the drawer menu rows of the navigation items and sections
 */
open class MenuItemViewFactory {

    open fun toMenuItem(item: NavMenuItem): MenuItem {
        val nav = Nav(item.uri)
        nav.menuId = item.menuId
        val options = try {
            JSONObject(item.options)
        } catch (e: JSONException) {
            JSONObject()
        }
        return DrawerMenuItem(item.menuId, item.icon, item.title, nav, item.uri.query, options, item.index)
    }

    open fun toSectionMenuItem(section: NavMenuSection): MenuItem = SectionMenuItem(section.title)
}
