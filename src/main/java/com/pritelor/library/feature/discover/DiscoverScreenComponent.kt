/*
 * Wires the discover screen. It resolves the discover and schedule app components and the schedule
 * screen component from the Product, then builds a transformer, composable registries, a date
 * formatter, a theme and a view-model factory from them. Most collaborators are open lazy
 * properties: each is built once per component instance on first read, and a subclass can replace
 * any of them. viewModelFactory, theme, scheduleDateFormatter, menuItem and fragment are getters
 * that construct a new object on every read. The factory pulls its dependencies only inside
 * create, so no use case is resolved until a DiscoverViewModel is requested.
 */
package com.pritelor.library.feature.discover

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pritelor.actions.ActionComponent
import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.core.user.UserManager
import com.pritelor.core.util.get
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.CollectActivityStatusUpdatesUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.DiscoverContainerFilterAttendeeJourneyActivities
import com.pritelor.library.feature.discover.util.DiscoverComposableFactoryRegistry
import com.pritelor.library.feature.discover.util.DiscoverEntityComposableFactoryRegistry
import com.pritelor.library.feature.discover.util.EntityComposableFactory
import com.pritelor.library.feature.discover.util.SessionComposableFactory
import com.pritelor.library.feature.discover.view.DiscoverFragment
import com.pritelor.library.feature.discover.view.DiscoverViewModelTransformer
import com.pritelor.library.feature.discover.view.model.DiscoverViewModel
import com.pritelor.library.feature.discover.view.theme.DefaultDiscoverTheme
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.ScheduleScreenComponent
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleDateFormatter
import com.pritelor.screen.ScreenComponent

open class DiscoverScreenComponent(
    open val context: Context,
    open val product: Product
) : ScreenComponent {

    /**
     * Looked up by class from the product; nothing is resolved at construction time, only on first
     * access.
     */
    open val appComponent: DiscoverAppComponent by lazy {
        product.getAppComponent(DiscoverAppComponent::class.java)
    }

    open val scheduleAppComponent: ScheduleAppComponent by lazy {
        product.getAppComponent(ScheduleAppComponent::class.java)
    }

    open val scheduleScreenComponent: ScheduleScreenComponent by lazy {
        product.getScreenComponent(ScheduleScreenComponent::class.java)
    }

    /**
     * Reaches through the schedule screen component's own app component, so reading config also
     * forces scheduleScreenComponent to resolve.
     */
    open val config: ScheduleConfig by lazy {
        scheduleScreenComponent.appComponent.config
    }

    /**
     * Wraps the schedule screen component's transformer rather than building a standalone one, so
     * first access also resolves scheduleScreenComponent.
     */
    open val viewModelTransformer: DiscoverViewModelTransformer by lazy {
        DiscoverViewModelTransformer(scheduleScreenComponent.viewModelTransformer)
    }

    /**
     * The registry starts with exactly one SessionComposableFactory, built from schedule
     * semantics, the schedule screen's theme and the action config provider. Override this
     * property to register different or additional factories.
     */
    open val composableFactoryRegistry: DiscoverComposableFactoryRegistry by lazy {
        DiscoverComposableFactoryRegistry().apply {
            register(
                SessionComposableFactory(
                    scheduleAppComponent.semantics,
                    scheduleScreenComponent.theme,
                    scheduleAppComponent.actionConfigProvider
                )
            )
        }
    }

    /**
     * Holds a single EntityComposableFactory after construction.
     */
    open val composableEntityFactoryRegistry: DiscoverEntityComposableFactoryRegistry by lazy {
        DiscoverEntityComposableFactoryRegistry().apply {
            register(EntityComposableFactory())
        }
    }

    /**
     * The type is inferred from AnalyticsComponent's property; the component is fetched from the
     * product only on first read.
     */
    open val analyticsTrackUseCase by lazy {
        product.get(AnalyticsComponent::class).analyticsTrackUseCase
    }

    /**
     * Rebuilt on every read, calling defaultTimeZone() each time instead of caching the zone.
     */
    open val scheduleDateFormatter: ScheduleDateFormatter
        get() = ScheduleDateFormatter(context, scheduleAppComponent.config.defaultTimeZone())

    /**
     * A new factory per read that supports only DiscoverViewModel, handing it the shared lazy
     * transformer and use cases.
     */
    open val viewModelFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Exact class match, so a subclass of DiscoverViewModel is rejected. Unlike the
                // "more" variant, this one takes the update use case from appComponent and filters
                // status updates with DiscoverContainerFilterAttendeeJourneyActivities.
                if (modelClass == DiscoverViewModel::class.java) {
                    // ActionComponent and UserManager are looked up on each create call rather
                    // than cached on the component.
                    val actionComponent = product.get(ActionComponent::class)
                    val userManager = product.get(UserManager::class)
                    // The cast holds because the equality check above matched DiscoverViewModel
                    // exactly.
                    @Suppress("UNCHECKED_CAST")
                    return DiscoverViewModel(
                        appComponent.getDiscoverAuthUseCase,
                        appComponent.getDiscoverUseCase,
                        appComponent.getGetDiscoverFeaturedSessionsUseCase(),
                        appComponent.getGetDiscoverRecommendationsUseCase(),
                        appComponent.getGetDiscoverUpNextSessionsUseCase(),
                        viewModelTransformer,
                        scheduleAppComponent.actionsUseCase,
                        actionComponent.registry,
                        actionComponent.actionInvocationUseCase,
                        analyticsTrackUseCase,
                        userManager,
                        appComponent.getAttendeeJourneyActivitiesUseCase,
                        appComponent.updateAttendeeJourneyActivityStatusUseCase,
                        CollectActivityStatusUpdatesUseCase(DiscoverContainerFilterAttendeeJourneyActivities())
                    ) as T
                }
                // Any other class throws, so a ViewModelProvider using this factory can only yield
                // DiscoverViewModel.
                throw IllegalArgumentException("Unknown ViewModel $modelClass")
            }
        }

    /**
     * Returns a new DefaultDiscoverTheme per read; subclasses override this to change styling.
     */
    open val theme: DiscoverTheme
        get() = DefaultDiscoverTheme()

    override val menuItem: MenuItemInflater
        get() = StandardMenuItemVH

    override val fragment: Fragment
        get() = DiscoverFragment()

    /**
     * Initialized once from the private constant, so the route string is reachable from outside
     * only through path.
     */
    override val path: String = DISCOVER_DEEPLINK

    companion object {
        private const val DISCOVER_DEEPLINK = "/discoverv2_sequence"
    }
}
