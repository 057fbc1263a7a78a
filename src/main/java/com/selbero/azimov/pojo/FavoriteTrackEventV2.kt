/*
 * Second version of the favorite-toggle analytics event. Its properties name the action as
 * favorite or unfavorite, add the original serial, and carry a readable type computed from the
 * display type.
 */
package com.selbero.azimov.pojo

import com.pritelor.analytics2.domain.TrackEvent
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.canonicalType

class FavoriteTrackEventV2(
    private val dataObject: DataObject,
    private val favorited: Boolean
) : TrackEvent {

    companion object {
        const val EVENT_NAME = "favorite_toggle.v2"

        private const val FAVE_VALUE = "favorite"
        private const val UNFAVE_VALUE = "unfavorite"
    }

    override val name: String = EVENT_NAME

    override val properties: Map<String, Any>
        get() {
            return mapOf(
                "title" to dataObject.name(),
                "type" to getDataObjectType(),
                "action_value" to (if (favorited) FAVE_VALUE else UNFAVE_VALUE),
                "originalSerial" to dataObject.original_serial(),
                "objectId" to dataObject.serial,
                "objectSubType" to dataObject.detailsDisplayType
            )
        }

    //Create a more easily read object type
    private fun getDataObjectType(): String {
        // For a display type starting with et_, indexOf finds the underscore of that prefix, so
        // only et_ is dropped and the remaining underscores become spaces: et_speaker_bio gives
        // speaker bio. Any other display type falls back to the canonical type.
        return buildString {
            val dataObjectDetailsDisplayType = dataObject.detailsDisplayType
            if (dataObjectDetailsDisplayType.startsWith("et_")) {
                //If it starts with et_ then we need to clean up
                val typeNumberEndIndex = dataObjectDetailsDisplayType.indexOf("_")
                this.append(
                    dataObjectDetailsDisplayType.substring(typeNumberEndIndex + 1)
                        .replace("_", " ")
                )
            } else {
                this.append(dataObject.canonicalType())
            }
        }
    }
}
