package com.pritelor.screen.tos

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.screen.ScreenComponent

/**
 * The terms of service [ScreenComponent]
 */
open class TosComponent(
    protected val analyticsComponent: AnalyticsComponent
) : ScreenComponent {

    override val path: String = PATH

    override val fragment: TosFragment
        get() = TosFragment()

    override val menuItem: MenuItemInflater
        get() = StandardMenuItemVH

    open fun provideTosUseCase(): TosUseCase = TosUseCase(TosConfig())

    companion object {
        const val PATH = "/tos"
    }
}
