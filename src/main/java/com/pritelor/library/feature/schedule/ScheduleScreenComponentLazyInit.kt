/*
 * Wires the search, notes and favorites screens to schedule data when a ScheduleScreenComponent is
 * lazily initialized. run looks up the schedule app component, the favorites app component and the
 * app info provider from the product, then gives each of the three screen components a factory
 * lambda that builds its view model from those objects and the given component's
 * viewModelTransformer. No view model is built during run; each one is made only when its screen
 * invokes the factory. The block passed by the caller runs last, after all three factories are
 * assigned.
 */
package com.pritelor.library.feature.schedule

import com.pritelor.core.LazyInitializer
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.favorites.FavoritesAppComponent
import com.pritelor.library.feature.schedule.view.model.DefaultMviFavoritesNotesListViewModel
import com.pritelor.library.feature.schedule.view.model.DefaultMviSearchListViewModel
import com.pritelor.library.feature.schedule.view.DefaultFavoriteSessionsViewModel
import com.pritelor.screen.favorites.sessions.FavoriteScreenComponent
import com.pritelor.screen.search.results.SearchScreenComponent
import com.selbero.azimov.fragments.notes.view.NotesScreenComponent

internal open class ScheduleScreenComponentLazyInit(
    private val product: Product,
    private val block: ScheduleScreenComponent.() -> Unit = {}
) : LazyInitializer<ScheduleScreenComponent>() {

    @Suppress("ComplexMethod", "LongMethod")
    override fun run(component: ScheduleScreenComponent) {
        // These lookups happen once per run, and the lambdas below capture the results, so every
        // view model built later gets these same instances.
        val scheduleComponent = product[ScheduleAppComponent::class]
        val favoritesComponent = product[FavoritesAppComponent::class]
        // The provider itself is captured here, but getAppInfo is called inside the favorites
        // factory, so app info is read each time that view model is built.
        val appInfoProvider = product[AppInfoProvider::class]

        product.getScreenComponent(SearchScreenComponent::class.java).searchViewModel =
            {
                DefaultMviSearchListViewModel(scheduleComponent, component)
            }

        // NOTES
        product.getScreenComponent(NotesScreenComponent::class.java).notesViewModel =
            {
                DefaultMviFavoritesNotesListViewModel(
                    scheduleComponent.getSessionsWithNotesUseCase,
                    scheduleComponent.allExtraDataUseCase,
                    component.viewModelTransformer,
                    scheduleComponent.getVenuesWithNotesUseCase,
                    getIndexesWithNotesUseCase = scheduleComponent.getIndexesWithNotesUseCase,
                    getAttendeesWithNotesUseCase = scheduleComponent.getAttendeesWithNotesUseCase
                )
            }

        // FAVORITES
        product.getScreenComponent(FavoriteScreenComponent::class.java).favoriteViewModel =
            {
                DefaultFavoriteSessionsViewModel(
                    scheduleComponent.allExtraDataUseCase,
                    scheduleComponent,
                    component.viewModelTransformer,
                    favoritesComponent.getFavoriteSessionsUseCase,
                    favoritesComponent.getAdBannersUseCase,
                    appInfoProvider.getAppInfo()
                )
            }

        block(component)
    }
}
