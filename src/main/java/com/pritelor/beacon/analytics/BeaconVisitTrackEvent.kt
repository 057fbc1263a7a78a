package com.pritelor.beacon.analytics

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.beacon.visit.BeaconVisit

/**
 * Base [TrackEvent] that creates the properties for beacon analytics.
 *
 */
internal abstract class BeaconVisitTrackEvent(visit: BeaconVisit) : TrackEvent {
    /**
     * Properties are built once at construction from the visit's major id and trigger time;
     * subclasses copy this map and extend it.
     */
    override val properties: Map<String, Any> = mapOf(
        "id" to visit.beaconMajor,
        "timestamp" to visit.triggerTimeMillis
    )
}
