package com.pritelor.beacon

import android.app.Activity
import com.pritelor.beacon.scanner.BeaconScanner
import com.pritelor.beacon.visit.BeaconVisit
import com.pritelor.config.CONFIG
import com.selbero.azimov.interfaces.OnFinishListener

/**
 * State of the beacon service: the scanner ([BeaconScanner], a stand-in) reports its visits to [onVisit] while it is
 * enabled. No beacon service that the user opts in to is served, so there is nothing the user has opted in to
 */
open class BeaconDelegateManager(private val onVisit: (BeaconVisit) -> Unit) {

    /**
     * Whether the beacon feature is turned on for the app (CONFIG_beacon_all_enable)
     */
    open val isFeatureEnabled: Boolean
        get() = CONFIG.beaconAllEnable()

    /**
     * Whether the user opted in to beacons
     */
    open val isUserEnabled: Boolean
        get() = false

    /**
     * Whether a beacon scanning service is there to turn on: none is served
     */
    open fun hasAvailableService(): Boolean = false

    /**
     * Turns the beacons on or off for the user; [listener] gets whether the service took the choice
     */
    open fun setUserEnabled(activity: Activity?, enabled: Boolean, listener: OnFinishListener) {
        listener.onFinish(false)
    }

    /**
     * Starts scanning for beacons
     */
    open fun enable() {
        BeaconScanner.start { onVisit(it) }
    }

    /**
     * Stops scanning for beacons
     */
    open fun disable() {
        BeaconScanner.stop()
    }
}
