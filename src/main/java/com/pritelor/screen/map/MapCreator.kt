package com.pritelor.screen.map

import androidx.fragment.app.Fragment
import com.pritelor.map.MapRegion

/**
 * Creates the fragment of a custom map for the map regions it handles
 */
interface MapCreator {
    fun canHandle(mapRegion: MapRegion): Boolean

    fun create(mapRegion: MapRegion): Fragment
}
