package com.pritelor.beacon

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.beacon.analytics.LocationActionTrackEvent
import com.pritelor.beacon.analytics.LocationDwellTrackEvent
import com.pritelor.beacon.analytics.LocationEnteredTrackEvent
import com.pritelor.beacon.analytics.LocationExitedTrackEvent
import com.pritelor.beacon.visit.BeaconVisit
import com.pritelor.core.model.Product
import com.selbero.azimov.model.Venue
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.model.userData.FootFallTracking
import com.selbero.azimov.otto.OnBeaconVisit
import com.selbero.azimov.services.ThreadManager

/**
 * Handles the visits that the beacon service reports: the beacons in range, the visit's analytics and, when
 * indoor foot-fall tracking is on, the visit stored in the user database and sent to the tracking endpoint
 */
open class BeaconController(protected val product: Product, protected val beaconHelper: BeaconHelper) {

    open fun onBeaconVisit(visit: BeaconVisit) {
        beaconHelper.onVisit(visit)
        BusProvider.post(OnBeaconVisit(visit))
        track(visit)
        if (FootFallTracking.isEnabled()) {
            val venue = Venue(visit.beaconMajor.toLongOrNull() ?: -1L)
            FootFallTracking(venue.gpsLat() ?: 0.0, venue.gpsLong() ?: 0.0, 0, 0, visit.beaconMajor,
                visit.triggerTimeMillis).save()
            // after the save, on the same (single) disk thread
            ThreadManager.disk().run { FootFallTracking.sync() }
        }
    }

    private fun track(visit: BeaconVisit) {
        val trackUseCase = product.getAppComponent(AnalyticsComponent::class.java).analyticsTrackUseCase
        trackUseCase.track(
            when (visit.triggerType) {
                TriggerType.ARRIVAL -> LocationEnteredTrackEvent(visit)
                TriggerType.DWELL -> LocationDwellTrackEvent(visit)
                TriggerType.DEPARTURE -> LocationExitedTrackEvent(visit)
            }
        )
        visit.action?.let { trackUseCase.track(LocationActionTrackEvent(visit, it)) }
    }
}
