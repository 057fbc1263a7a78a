package com.pritelor.library.feature.recommendations

import android.content.Context

import com.pritelor.core.AppComponent
import com.pritelor.core.ComponentBundle
import com.pritelor.core.Module
import com.pritelor.core.model.Product
import com.pritelor.library.feature.recommendations.app.RecommendationsAppComponent
import com.pritelor.library.feature.recommendations.screen.RecommendationsScreenComponent
import com.pritelor.library.feature.recommendations.screen.RecommendationsScreenComponentFactory
import com.pritelor.screen.ScreenComponent
import com.selbero.azimov.R

/**
 * Recommendations Module
 * Provides the components of the recommendations (matches) feature
 */
class RecommendationsModule(context: Context, private val product: Product) : Module {

    override val identifier: String = "Recommendations"

    override val version: String = context.getString(R.string.product_version)

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> {
        val component = RecommendationsAppComponent(product)
        return arrayOf(
            ComponentBundle(RecommendationsAppComponent::class, component),
            ComponentBundle(RecommendationsScreenComponentFactory::class, component)
        )
    }

    override fun getScreenComponents(): Array<ComponentBundle<out ScreenComponent>> {
        return arrayOf(
            ComponentBundle(RecommendationsScreenComponent::class, RecommendationsScreenComponent(product))
        )
    }
}
