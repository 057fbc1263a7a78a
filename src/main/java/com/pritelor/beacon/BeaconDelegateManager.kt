package com.pritelor.beacon

import com.pritelor.config.CONFIG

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
}
