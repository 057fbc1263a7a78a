package com.pritelor.library.feature.recommendations.screen

import com.pritelor.core.AppComponent

/** Creates the component of a matches screen */
interface RecommendationsScreenComponentFactory : AppComponent {
    fun createRecommendationsScreenComponent(): RecommendationsScreenComponent
}
