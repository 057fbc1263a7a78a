package com.pritelor.beacon.analytics

import com.pritelor.beacon.BeaconAction
import com.pritelor.beacon.visit.BeaconVisit

/**
 * [TrackEvent] for a beacon action, adding the action id to the visit properties.
 *
 */
internal class LocationActionTrackEvent(visit: BeaconVisit, action: BeaconAction) : BeaconVisitTrackEvent(visit) {
    override val name: String = "location_action.v1"
    /**
     * The base initializer has already run, so super.properties is filled; copying it keeps the
     * base map unchanged.
     */
    override val properties: Map<String, Any> = super.properties.toMutableMap().apply {
        put("action_id", action.actionId)
    }
}
