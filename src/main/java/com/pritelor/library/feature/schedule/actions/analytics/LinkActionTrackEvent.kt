package com.pritelor.library.feature.schedule.actions.analytics

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.schedule.actions.data.LinkActionModel
import com.selbero.azimov.model.DataObject

/**
 * A link action of [dataObject] opened
 */
class LinkActionTrackEvent(dataObject: DataObject, action: LinkActionModel) : TrackEvent {

    override val name: String = "link_action.v1"

    override val properties: Map<String, Any?> = mapOf(
        "objectId" to action.objectIdentifier.id,
        "objectType" to action.objectIdentifier.objectType.type,
        "objectName" to dataObject.name(),
        "actionType" to action.type.name,
        "url" to action.url,
    )
}
