package com.pritelor.beacon

import com.pritelor.core.AppComponent
import com.pritelor.core.model.Product

/**
 * App component of the beacon (indoor location) feature
 */
open class BeaconComponent(protected val product: Product) : AppComponent {

    open val beaconHelper: BeaconHelper by lazy {
        BeaconHelper()
    }

    open val beaconController: BeaconController by lazy {
        BeaconController(product, beaconHelper)
    }

    open val beaconDelegateManager: BeaconDelegateManager by lazy {
        BeaconDelegateManager { beaconController.onBeaconVisit(it) }
    }
}
