package com.pritelor.library.feature.surveys

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.MenuItemViewHolder
import com.pritelor.library.feature.surveys.view.SurveysFragment
import com.pritelor.library.feature.surveys.view.SurveysMenuItemVH
import com.pritelor.screen.ScreenComponent

/**
 * The surveys screen: the surveys of the object named by its `type` and `id` (the drawer row's: the event's)
 */
interface SurveysComponent : ScreenComponent {

    val config: SurveyScreenConfig

    override val path: String
        get() = PATH_SURVEYS

    override val fragment: Fragment
        get() = SurveysFragment()

    override val menuItem: MenuItemInflater
        get() = object : MenuItemInflater {
            override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): MenuItemViewHolder =
                SurveysMenuItemVH(inflater.inflate(com.selbero.azimov.R.layout.row_menudrawer, parent, false))
        }

    companion object {
        const val PATH_SURVEYS = "/surveys"
    }
}
