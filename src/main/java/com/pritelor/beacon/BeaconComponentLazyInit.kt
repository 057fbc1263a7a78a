package com.pritelor.beacon

import com.pritelor.core.LazyInitializer
import com.pritelor.core.model.Product

/**
 * Starts the beacon service of [BeaconComponent]
 */
open class BeaconComponentLazyInit(protected val product: Product) : LazyInitializer<BeaconComponent>() {

    override fun run(component: BeaconComponent) {
        component.beaconDelegateManager.enable()
    }
}
