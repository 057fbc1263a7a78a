/*
 * Screen view for user favorites: the title comes from the Nav, the path is its URL string built
 * with false, and no traits are sent.
 */
package com.selbero.azimov.fragments.analytics

import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.pojo.Nav

class FavoritesScreenView(val nav: Nav): ScreenView {
    override fun getName() = "user favorites"

    override fun getTitle() = nav.title

    override fun getPath() = nav.urlString(false)

    override fun getTraits() = buildMap<String, Any?> {
        
    }
}
