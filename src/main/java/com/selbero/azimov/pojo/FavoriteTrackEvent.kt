/*
 * Analytics event sent when a data object is favorited or unfavorited, carrying the object's
 * canonical type, display subtype, serial and title.
 */
package com.selbero.azimov.pojo

import com.pritelor.analytics2.domain.TrackEvent
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.canonicalType

class FavoriteTrackEvent(private val dataObject: DataObject, private val favorited: Boolean): TrackEvent {

    companion object {
        const val NAME = "favorite_toggle.v1"
    }

    override val name: String = NAME

    /**
     * Rebuilt on every read, so it reflects the object's current values; value is 1 when favorited
     * and 0 otherwise.
     */
    override val properties: Map<String, Any>
        get() {
            return mutableMapOf<String,Any>().apply {
                put("favoriteType",  "favorite")
                put("objectType",  dataObject.canonicalType())
                put("objectSubType",  dataObject.detailsDisplayType)
                put("objectId",  dataObject.serial)
                put("title",  dataObject.name())
                put("value", if(favorited) 1 else 0)
            }
        }
}
