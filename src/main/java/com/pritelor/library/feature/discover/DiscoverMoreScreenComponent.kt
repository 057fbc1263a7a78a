/*
 * Supplies the wiring for the "more" variant of the discover screen. It extends
 * DiscoverScreenComponent and replaces its view-model factory, menu item, fragment and deep-link
 * path. Dependencies it does not override, such as appComponent, scheduleAppComponent and
 * viewModelTransformer, come from the parent's lazy properties, so they are resolved only when
 * first read.
 */
package com.pritelor.library.feature.discover

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pritelor.actions.ActionComponent
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.core.util.get
import com.pritelor.library.feature.discover.domain.transform.AttendeeJourneyTransformer
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.CollectActivityStatusUpdatesUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.DefaultFilterAttendeeJourneyActivities
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.DefaultUpdateAttendeeJourneyActivityStatusUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.UpdateAttendeeJourneyActivityStatusUseCase
import com.pritelor.library.feature.discover.view.discovermore.DiscoverMoreFragment
import com.pritelor.library.feature.discover.view.init.DefaultDiscoverNavParser
import com.pritelor.library.feature.discover.view.init.DiscoverNavParser
import com.pritelor.library.feature.discover.view.model.discovermore.DiscoverMoreViewModel

open class DiscoverMoreScreenComponent(
    override val context: Context,
    override val product: Product
) : DiscoverScreenComponent(context, product) {

    /**
     * Built once on first access and shared by every view model this component's factories create.
     * The parent instead uses appComponent.updateAttendeeJourneyActivityStatusUseCase, while this
     * instance pairs the repository with DefaultFilterAttendeeJourneyActivities.
     */
    val updateActivityStatusUseCase: UpdateAttendeeJourneyActivityStatusUseCase by lazy {
        DefaultUpdateAttendeeJourneyActivityStatusUseCase(
            appComponent.attendeeJourneyRepository,
            AttendeeJourneyTransformer(),
            DefaultFilterAttendeeJourneyActivities(),
        )
    }

    /**
     * Open and lazy, so a subclass can supply a different DiscoverNavParser and the default is
     * built only when first read.
     */
    open val navParser: DiscoverNavParser by lazy {
        DefaultDiscoverNavParser()
    }

    /**
     * A getter, so each read returns a new factory object, though the lazily built dependencies it
     * captures are shared across those factories.
     */
    override val viewModelFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Exact class equality: a subclass of DiscoverMoreViewModel, or the parent's
                // DiscoverViewModel, falls through to the exception below.
                if (modelClass == DiscoverMoreViewModel::class.java) {
                    // Looked up from the product on each create call rather than held in a field;
                    // it supplies both the registry and the invocation use case passed below.
                    val actionComponent = product.get(ActionComponent::class)
                    // The unchecked cast holds because modelClass was just compared equal to
                    // DiscoverMoreViewModel.
                    @Suppress("UNCHECKED_CAST")
                    return DiscoverMoreViewModel(
                        appComponent.config,
                        appComponent.getGetDiscoverFeaturedSessionsUseCase(),
                        appComponent.getGetDiscoverRecommendationsUseCase(),
                        appComponent.getGetDiscoverUpNextSessionsUseCase(),
                        viewModelTransformer,
                        scheduleAppComponent.actionsUseCase,
                        actionComponent.registry,
                        actionComponent.actionInvocationUseCase,
                        appComponent.getAllAttendeeJourneyActivitiesUseCase,
                        updateActivityStatusUseCase,
                        CollectActivityStatusUpdatesUseCase(DefaultFilterAttendeeJourneyActivities())
                            ) as T
                }
                // Any other requested class fails fast, so a ViewModelProvider using this factory
                // cannot build the parent's DiscoverViewModel.
                throw IllegalArgumentException("Unknown ViewModel $modelClass")
            }
        }

    override val menuItem: MenuItemInflater
        get() = StandardMenuItemVH

    /**
     * Returns a fresh DiscoverMoreFragment on every read.
     */
    override val fragment: Fragment
        get() = DiscoverMoreFragment()

    override val path: String = DISCOVER_MORE_DEEPLINK

    companion object {
        /**
         * Public, unlike the parent's private route constant, so other code can refer to this path
         * by name.
         */
        const val DISCOVER_MORE_DEEPLINK = "/discoverv2_more"
    }
}
