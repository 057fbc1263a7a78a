/*
 * Extends the default analytics initializer: once the base class has registered its services with
 * the analytics manager, an Adobe service is added as well. That service is built from the
 * application context and the app info provider.
 */
package com.pritelor.adobeanalytics

import android.content.Context

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.analytics2.DefaultAnalyticsLazyInitializer
import com.pritelor.analytics2.data.AnalyticsManager
import com.pritelor.core.model.AppInfoProvider

class AdobeAnalyticsLazyInitializer constructor(private val context: Context) :
    DefaultAnalyticsLazyInitializer(context) {

    override fun registerServices(
        analyticsComponent: AnalyticsComponent,
        analyticsManager: AnalyticsManager,
        appInfoProvider: AppInfoProvider
    ) {
        // The base registrations run first, so the Adobe service is registered after every service
        // the default initializer adds.
        super.registerServices(analyticsComponent, analyticsManager, appInfoProvider)
        // Register Adobe Analytics service
        analyticsManager.register(
            AdobeAnalyticsService(
                context.applicationContext,
                appInfoProvider
            )
        )
    }
}
