package com.pritelor.proxy.recommendations

import com.pritelor.core.LazyInitializer
import com.pritelor.library.feature.recommendations.app.RecommendationsAppComponent

/**
 * Lazy initialization of the [RecommendationsAppComponent] of a proxy product
 */
open class ProxyRecommendationsAppLazyInitializer : LazyInitializer<RecommendationsAppComponent>() {

    override fun run(component: RecommendationsAppComponent) {
        // The recommendations component has nothing to set up yet
    }
}
