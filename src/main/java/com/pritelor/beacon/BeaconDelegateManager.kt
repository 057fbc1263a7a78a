package com.pritelor.beacon

import android.app.Activity
import com.pritelor.config.CONFIG
import com.selbero.azimov.interfaces.OnFinishListener

/**
 * State of the beacon service. No beacon scanning service is served, so there is nothing the user has opted in to
 */
open class BeaconDelegateManager {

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
}
