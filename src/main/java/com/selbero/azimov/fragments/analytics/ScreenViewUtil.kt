/*
 * Sends screen-view events through the AnalyticsComponent looked up from the Product singleton;
 * the two methods differ only in which use case receives the event.
 */
package com.selbero.azimov.fragments.analytics

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.analytics2.domain.ScreenView
import com.pritelor.core.model.Product
import com.pritelor.core.util.get

object ScreenViewUtil {
    @JvmStatic
    fun trackScreenView(screenView: ScreenView) {
        Product.getInstance().get<AnalyticsComponent>(AnalyticsComponent::class)
            .analyticsScreenUseCase
            .screen(screenView) { it }
    }

    @JvmStatic
    fun trackDetailScreenView(screenView: ScreenView) {
        Product.getInstance().get<AnalyticsComponent>(AnalyticsComponent::class)
            .analyticsDetailScreenUseCase
            .screen(screenView) { it }
    }
}
