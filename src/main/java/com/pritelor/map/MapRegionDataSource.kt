package com.pritelor.map

import io.reactivex.Single
import com.selbero.azimov.model.MapRegion as MapRegionTable

/**
 * Reads the map regions of the schedule database
 */
open class MapRegionDataSource {

    /**
     * @return the map region [serial]; an error when there is none
     */
    open fun getMapRegionForSerial(serial: Long): Single<MapRegion> = Single.fromCallable {
        val projection = MapRegionTable.PROJECTION_MAP_REGION_LIST
        MapRegionTable.getMapRegionCursor(serial).use { cursor ->
            check(cursor.moveToFirst()) { "No map region $serial" }
            MapRegion(
                cursor.getLong(projection.index("_id")),
                cursor.getString(projection.index("map_region.name")),
                cursor.getString(projection.index("map_region.subtitle")),
                cursor.getInt(projection.index("map_region.is_deep_map")) == 1
            )
        }
    }
}
