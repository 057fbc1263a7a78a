/*
 * Names the exit-location event; the id and timestamp properties come from the base visit event.
 */
package com.pritelor.beacon.analytics

import com.pritelor.beacon.visit.BeaconVisit

/**
 * [TrackEvent] for exiting a location.
 *
 */
internal class LocationExitedTrackEvent(visit: BeaconVisit) : BeaconVisitTrackEvent(visit) {
    override val name: String = "location_exited.v1"
}
