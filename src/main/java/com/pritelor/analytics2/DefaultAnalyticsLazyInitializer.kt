package com.pritelor.analytics2

import android.content.Context
import com.pritelor.core.LazyInitializer

/**
 * Registers the analytics services with the [AnalyticsComponent]; no analytics service
 * (Segment, Adobe) is registered yet, so there is nothing to register
 */
open class DefaultAnalyticsLazyInitializer(protected val context: Context) : LazyInitializer<AnalyticsComponent>() {

    override fun run(component: AnalyticsComponent) {
        // no analytics service to register
    }
}
