package com.pritelor.screen.map

import androidx.fragment.app.Fragment
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.map.MapRegionDataSource
import com.selbero.azimov.fragments.Places_GMap_Activity_Fragment

open class DefaultMapComponent : MapComponent {

    override val path: String = PATH

    override val fragment: Fragment
        get() = Places_GMap_Activity_Fragment()

    override val menuItem: MenuItemInflater
        get() = StandardMenuItemVH

    override val mapRegionDataSource: MapRegionDataSource = MapRegionDataSource()

    override val mapCreatorRegistry: MapCreatorRegistry = MapCreatorRegistry()

    companion object {
        const val PATH = "/map"
    }
}
