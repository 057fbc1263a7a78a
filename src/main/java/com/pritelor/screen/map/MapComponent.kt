package com.pritelor.screen.map

import com.pritelor.map.MapRegionDataSource
import com.pritelor.screen.ScreenComponent

/**
 * The map [ScreenComponent]
 */
interface MapComponent : ScreenComponent {
    val mapRegionDataSource: MapRegionDataSource

    val mapCreatorRegistry: MapCreatorRegistry
}
