package com.pritelor.map

/**
 * A region of the map (`map_region` row of the schedule database)
 */
data class MapRegion(
    val serial: Long,
    val name: String?,
    val subtitle: String?,
    val isDeepMap: Boolean
)
