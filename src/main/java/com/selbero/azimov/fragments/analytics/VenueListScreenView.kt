/*
 * Describes the venue list screen to the analytics library, using the title and path of its Nav
 * and reporting an empty trait map.
 */
package com.selbero.azimov.fragments.analytics

import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.pojo.Nav

class VenueListScreenView(val nav: Nav) : ScreenView {
    override fun getTitle(): String? {
        return nav.title
    }

    override fun getPath(): String {
        return nav.urlString(false)
    }

    override fun getTraits(): Map<String, Any> {
        return mutableMapOf()
    }

    override fun getName(): String {
        return "venue list"
    }
}
