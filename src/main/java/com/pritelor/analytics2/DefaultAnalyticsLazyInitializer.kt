package com.pritelor.analytics2

import android.content.Context
import com.pritelor.analytics2.data.AnalyticsManager
import com.pritelor.analytics2.data.segment.SegmentAnalyticsService
import com.pritelor.analytics2.data.segment.SegmentConfig
import com.pritelor.core.LazyInitializer
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product

/**
 * Registers the analytics services with the [AnalyticsComponent]'s manager: Segment
 */
open class DefaultAnalyticsLazyInitializer(private val context: Context) : LazyInitializer<AnalyticsComponent>() {

    override fun run(component: AnalyticsComponent) {
        registerServices(component, component.getAnalyticsManager(),
            Product.getInstance().getAppComponent(AppInfoProvider::class.java))
    }

    open fun registerServices(
        analyticsComponent: AnalyticsComponent,
        analyticsManager: AnalyticsManager,
        appInfoProvider: AppInfoProvider
    ) {
        analyticsManager.register(
            SegmentAnalyticsService(context.applicationContext, SegmentConfig(context), appInfoProvider, analyticsComponent)
        )
    }
}
