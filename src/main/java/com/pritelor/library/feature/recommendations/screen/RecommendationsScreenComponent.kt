package com.pritelor.library.feature.recommendations.screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.library.feature.recommendations.app.RecommendationsAppComponent
import com.pritelor.library.feature.recommendations.screen.view.MatchesFragment
import com.pritelor.library.feature.recommendations.screen.view.MatchesScreenViewModel
import com.pritelor.library.feature.recommendations.screen.view.MatchesSemantics
import com.pritelor.screen.ScreenComponent

/** The matches screen (`/matches`): the recommendations of the server for the user */
open class RecommendationsScreenComponent(protected open val product: Product) : ScreenComponent {

    override val path = "/matches"

    override val fragment: MatchesFragment
        get() = MatchesFragment()

    override val menuItem: StandardMenuItemVH.Companion
        get() = StandardMenuItemVH.Companion

    open val recommendationCellViewConfig = RecommendationCellViewConfig()

    open fun getViewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MatchesScreenViewModel(
            product.getAppComponent(RecommendationsAppComponent::class.java).filteredRecommendationsUseCase
        ) as T
    }

    open fun getSemantics() = MatchesSemantics()

    open fun getMatchesHeaderFactory() = MatchesHeaderFactory()
}
