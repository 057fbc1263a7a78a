package com.pritelor.beacon

import com.pritelor.core.LazyInitializer
import com.pritelor.core.model.Product

/**
 * Starts the beacon service of [BeaconComponent]; no beacon scanning service is served, so there is nothing to start
 */
open class BeaconComponentLazyInit(protected val product: Product) : LazyInitializer<BeaconComponent>() {

    override fun run(component: BeaconComponent) {
        // no beacon scanning service to start
    }
}
