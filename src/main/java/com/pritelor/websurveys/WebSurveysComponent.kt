/*
 * Registers the web surveys screen with the screen framework by supplying its repository, a new
 * fragment on every read, the standard menu item inflater, a new config on every read, and the
 * route path.
 */
package com.pritelor.websurveys

import androidx.fragment.app.Fragment
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.screen.ScreenComponent
import com.pritelor.websurveys.data.WebSurveysRepository
import com.pritelor.websurveys.view.WebSurveysFragment

interface WebSurveysComponent : ScreenComponent {

    val repository: WebSurveysRepository

    /**
     * The getter builds a new fragment each time it is read, so repeated reads never share an
     * instance.
     */
    override val fragment: Fragment
        get() = WebSurveysFragment()

    override val menuItem: MenuItemInflater
        get() = StandardMenuItemVH.Companion

    val config: WebSurveysConfig
        get() = WebSurveysConfig()

    companion object {
        const val PATH_WEB_SURVEYS = "/websurveys"
    }

    override val path: String
        get() = PATH_WEB_SURVEYS

}
