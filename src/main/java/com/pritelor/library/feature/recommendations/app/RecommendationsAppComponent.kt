package com.pritelor.library.feature.recommendations.app

import com.pritelor.core.AppComponent
import com.pritelor.core.model.Product
import com.pritelor.library.feature.recommendations.app.data.RecommendationsRepository
import com.pritelor.library.feature.recommendations.app.domain.DefaultFilteredRecommendationsUseCase
import com.pritelor.library.feature.recommendations.app.domain.FilteredRecommendationsUseCase
import com.pritelor.library.feature.recommendations.screen.RecommendationsScreenComponent
import com.pritelor.library.feature.recommendations.screen.RecommendationsScreenComponentFactory

/**
 * App-scoped component of the recommendations (matches) feature; it creates the matches screen's component
 */
open class RecommendationsAppComponent(protected open val product: Product) : AppComponent,
    RecommendationsScreenComponentFactory {

    open val recommendationsConfig = RecommendationsConfig()

    internal val filteredRecommendationsUseCase: FilteredRecommendationsUseCase by lazy {
        DefaultFilteredRecommendationsUseCase(RecommendationsRepository())
    }

    override fun createRecommendationsScreenComponent(): RecommendationsScreenComponent =
        RecommendationsScreenComponent(product)
}
