package com.pritelor.beacon.analytics

import com.pritelor.beacon.visit.BeaconVisit

/**
 * [TrackEvent] for a dwell at a location, adding the dwell time to the visit properties.
 *
 */
internal class LocationDwellTrackEvent(visit: BeaconVisit) : BeaconVisitTrackEvent(visit) {
    override val name: String = "location_dwell.v1"
    /**
     * Dwell events also report how long the visit lasted, taken from the visit in milliseconds.
     */
    override val properties: Map<String, Any> = super.properties.toMutableMap().apply {
        put("dwell_time", visit.dwellTimeMillis)
    }
}
