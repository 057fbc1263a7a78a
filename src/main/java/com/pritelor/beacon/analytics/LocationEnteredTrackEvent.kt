/*
 * Names the enter-location event; the id and timestamp properties come from the base visit event.
 */
package com.pritelor.beacon.analytics

import com.pritelor.beacon.visit.BeaconVisit

/**
 * [TrackEvent] for entering a location.
 *
 */
internal class LocationEnteredTrackEvent(visit: BeaconVisit) : BeaconVisitTrackEvent(visit) {
    override val name: String = "location_entered.v1"
}
