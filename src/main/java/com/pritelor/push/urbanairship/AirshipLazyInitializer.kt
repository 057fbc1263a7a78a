package com.pritelor.push.urbanairship

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.core.LazyInitializer
import com.pritelor.core.model.Product
import com.pritelor.push.PushAppComponent
import com.pritelor.push.urbanairship.service.AirshipAnalyticsService

/**
 * Starts Urban Airship for the [PushAppComponent]: its analytics join the product's analytics services
 */
open class AirshipLazyInitializer : LazyInitializer<PushAppComponent>() {
    override fun run(component: PushAppComponent) {
        Product.getInstance().getAppComponent(AnalyticsComponent::class.java).analyticsManager
            .register(AirshipAnalyticsService())
    }
}
