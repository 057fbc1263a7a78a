package com.pritelor.library.feature.recommendations.app

import com.pritelor.core.AppComponent

/**
 * App-scoped component of the recommendations (matches) feature
 */
open class RecommendationsAppComponent : AppComponent
