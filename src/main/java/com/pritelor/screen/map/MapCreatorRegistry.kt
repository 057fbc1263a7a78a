package com.pritelor.screen.map

/**
 * The [MapCreator]s of the app, in order of preference
 */
class MapCreatorRegistry {
    val mapCreators: MutableList<MapCreator> = mutableListOf()
}
