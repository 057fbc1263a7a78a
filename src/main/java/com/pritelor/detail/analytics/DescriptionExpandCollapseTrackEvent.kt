package com.pritelor.detail.analytics

import com.pritelor.analytics2.domain.TrackEvent
import com.selbero.azimov.model.DataObject

/**
 * The user expanded ([expanded]) or collapsed the description of a details screen
 */
class DescriptionExpandCollapseTrackEvent(
    private val expanded: Boolean,
    private val dataObject: DataObject
) : TrackEvent {

    override val name: String = "description_expand_collapse.v1"

    override val properties: Map<String, Any?>
        get() = mapOf(
            "action" to if (expanded) "expand" else "collapse",
            "objectType" to dataObject.type,
            "objectId" to dataObject.serial,
            "title" to dataObject.name()
        )
}
