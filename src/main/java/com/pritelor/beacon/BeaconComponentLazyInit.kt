package com.pritelor.beacon

import com.pritelor.core.LazyInitializer
import com.pritelor.core.model.Product

/**
 * Starts the beacon service of [BeaconComponent] when the beacon feature is on
 */
open class BeaconComponentLazyInit(protected val product: Product) : LazyInitializer<BeaconComponent>() {

    override fun run(component: BeaconComponent) {
        if (component.beaconDelegateManager.isFeatureEnabled) {
            component.beaconDelegateManager.enable()
        }
    }
}
