package com.pritelor.push.urbanairship

import com.pritelor.core.LazyInitializer
import com.pritelor.push.PushAppComponent

/**
 * Starts Urban Airship for the [PushAppComponent]; Urban Airship is not served, so there is nothing to start
 */
open class AirshipLazyInitializer : LazyInitializer<PushAppComponent>() {

    override fun run(component: PushAppComponent) {
        // Urban Airship is not served: nothing to take off
    }
}
