/*
 * Assembles the Today screen for a product: its fragment, route, menu item, view model factory,
 * and the use cases and transformers behind them. Shared pieces come from the schedule and action
 * components found on the product. Most members are open getters that build a new object on every
 * read, so a subclass can replace any piece and the getters that depend on it pick up the
 * override. The clock, image loader and image store are held through weakLazy delegates instead.
 * Two mutable maps collect carousel card transformers through the register methods and are handed
 * to the carousel transformer and adapter.
 */
package com.pritelor.library.feature.today

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import coil.ImageLoader
import com.pritelor.actions.ActionComponent
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.ObjectType
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.core.user.UserManager
import com.pritelor.core.util.get
import com.pritelor.library.feature.weakLazy
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.ScheduleScreenComponent
import com.pritelor.library.feature.schedule.actions.config.ActionLayoutConfig
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleDateFormatter
import com.pritelor.library.feature.today.data.EventbaseTodayImageStore
import com.pritelor.library.feature.today.data.TodayImageLoaderFactory
import com.pritelor.library.feature.today.data.TodayImageStore
import com.pritelor.library.feature.today.domain.CurrentTimeFlow
import com.pritelor.library.feature.today.domain.TodayCarouselSessionsUseCase
import com.pritelor.library.feature.today.domain.TodayCarouselUseCase
import com.pritelor.library.feature.today.domain.TodayGreetingUseCase
import com.pritelor.library.feature.today.domain.TodaySemantics
import com.pritelor.library.feature.today.domain.TodaySessionListUseCase
import com.pritelor.library.feature.today.view.CarouselAdapter
import com.pritelor.library.feature.today.view.CarouselCardVH
import com.pritelor.library.feature.today.view.CarouselCardVM
import com.pritelor.library.feature.today.view.CarouselViewModelTransformer
import com.pritelor.library.feature.today.view.TodayFragment
import com.pritelor.library.feature.today.view.TodayFragmentViewModel
import com.pritelor.library.feature.today.view.TodayListViewModelTransformer
import com.pritelor.library.feature.today.view.TodayViewIntent
import com.pritelor.screen.ScreenComponent

open class TodayComponent(
    protected val context: Context,
    protected val product: Product
) : ScreenComponent {

    /**
     * This one clock is passed to the greeting, carousel-sessions and session-list use cases.
     */
    protected val currentTimeFlow: CurrentTimeFlow by weakLazy { CurrentTimeFlow(context) }

    open val imageLoader: ImageLoader by weakLazy {
        TodayImageLoaderFactory(context, product.get(AppInfoProvider::class)).newImageLoader()
    }

    /**
     * Reads config, a getter that returns a new TodayConfig by default, so an override of config
     * also reaches the image store.
     */
    open val todayImageStore: TodayImageStore by weakLazy {
        EventbaseTodayImageStore(context, config, product.get(AppInfoProvider::class))
    }

    /**
     * Keyed by object type and filled by registerCarouselCardVMTransformer; every
     * CarouselViewModelTransformer built by carouselTransformer receives it. A transformer may
     * return null for an item.
     */
    protected val carouselCardVMTransformerMap:
            MutableMap<ObjectType, (dateFormatter: ScheduleDateFormatter, item: TemporalScheduleItem) -> CarouselCardVM?> =
        mutableMapOf()

    /**
     * Keyed by card view-model class and filled by registerCarouselCardVHTransformer; every
     * CarouselAdapter built by getCarouselAdapter receives it.
     */
    protected val carouselCardVHTransformerMap:
            MutableMap<Class<CarouselCardVM>, (parent: ViewGroup, recycler: ActionViewRecycler, config: ActionLayoutConfig, onClick: Function1<TodayViewIntent, Unit>) -> CarouselCardVH<*, *>?> =
        mutableMapOf()

    /**
     * A getter rather than a stored value, so each read builds a fresh TodayConfig unless a
     * subclass overrides it.
     */
    open val config: TodayConfig
        get() = TodayConfig()

    override val fragment: Fragment
        get() = TodayFragment()

    override val menuItem: MenuItemInflater
        get() = StandardMenuItemVH

    override val path: String
        get() = "/today"

    /**
     * Each read returns a new factory that can create only TodayFragmentViewModel; any other class
     * throws IllegalArgumentException.
     */
    open val viewModelFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass != TodayFragmentViewModel::class.java) throw IllegalArgumentException("Unknown ViewModel $modelClass")
                // Components are looked up when the view model is created, and the use cases and
                // transformers come from this class's open getters, so subclass overrides apply.
                val appSchedule = product.get(ScheduleAppComponent::class)
                val actions = product.get(ActionComponent::class)
                // The cast is sound because modelClass was just checked to be
                // TodayFragmentViewModel. The last argument is a lambda, so actionsUseCase is read
                // only when the view model invokes it.
                @Suppress("UNCHECKED_CAST")
                return TodayFragmentViewModel(
                        appSchedule.authUseCase,
                        greetingUseCase,
                        carouselUseCase,
                        carouselTransformer,
                        sessionListUseCase,
                        sessionListTransformer,
                        actions.registry,
                        actions.actionInvocationUseCase,
                        { appSchedule.actionsUseCase }
                    ) as T
            }
        }

    /**
     * Needs no setup, because every dependency is created on demand by the getters.
     */
    override fun init() {
    }

    /**
     * Each read builds a new transformer that navigates to the schedule screen's path and formats
     * dates in the schedule config's default time zone.
     */
    open val carouselTransformer: CarouselViewModelTransformer
        get() = CarouselViewModelTransformer(
            scheduleNavigationPath = product.get(ScheduleScreenComponent::class).path,
            cardVMTransformerMap = carouselCardVMTransformerMap,
            dateFormatter = ScheduleDateFormatter(
                context,
                product.get(ScheduleAppComponent::class).config.defaultTimeZone()
            )
        )

    /**
     * Wraps the schedule screen's transformer together with the schedule semantics and config.
     */
    open val sessionListTransformer: ScheduleViewModelTransformer
        get() {
            val appSchedule = product.get(ScheduleAppComponent::class)
            return TodayListViewModelTransformer(
                product.get(ScheduleScreenComponent::class).viewModelTransformer,
                appSchedule.semantics,
                appSchedule.config
            )
        }

    /**
     * Builds a new adapter on each call, combining a recycler over the action registry, the
     * schedule's action layout config, the click callback and the registered view-holder
     * transformers.
     */
    open fun getCarouselAdapter(onClick: Function1<TodayViewIntent, Unit>) =
        CarouselAdapter(
            ActionViewRecycler(com.pritelor.core.util.Product().get(ActionComponent::class).registry),
            com.pritelor.core.util.Product().get(ScheduleAppComponent::class).actionConfigProvider.actionLayoutConfig,
            onClick,
            carouselCardVHTransformerMap
        )

    /**
     * A later registration for the same object type replaces the earlier one.
     */
    fun registerCarouselCardVMTransformer(objectType: ObjectType, transformer: (ScheduleDateFormatter, TemporalScheduleItem) -> CarouselCardVM?) {
        carouselCardVMTransformerMap[objectType] = transformer
    }

    /**
     * A later registration for the same card class replaces the earlier one.
     */
    fun registerCarouselCardVHTransformer(cardType: Class<CarouselCardVM>, transformer: (ViewGroup, ActionViewRecycler, ActionLayoutConfig, Function1<TodayViewIntent, Unit>) -> CarouselCardVH<*, *>?) {
        carouselCardVHTransformerMap[cardType] = transformer
    }

    /**
     * Each read yields a new TodaySemantics, so the greeting, carousel and session-list use cases
     * each get their own instance unless this is overridden.
     */
    open val semantics: TodaySemantics
        get() = TodaySemantics()

    /**
     * Combines the user manager, semantics, image store and the shared clock into the greeting
     * logic.
     */
    open val greetingUseCase: TodayGreetingUseCase
        get() = TodayGreetingUseCase(
            product.get(UserManager::class),
            semantics,
            todayImageStore,
            currentTimeFlow,
        )

    /**
     * Reads carouselSessionsUseCase, which is rebuilt on every read of this getter.
     */
    open val carouselUseCase: TodayCarouselUseCase
        get() = TodayCarouselUseCase(
            semantics,
            product.get(ScheduleAppComponent::class).authUseCase,
            carouselSessionsUseCase,
        )

    /**
     * Draws temporal items, extra data and action-active predicates from the schedule component,
     * and adds the shared clock.
     */
    open val carouselSessionsUseCase: TodayCarouselSessionsUseCase
        get() {
            val appSchedule = product.get(ScheduleAppComponent::class)
            return TodayCarouselSessionsUseCase(
                appSchedule.allTemporalItemsUseCase,
                appSchedule.allExtraDataUseCase,
                appSchedule.actionActivePredicates,
                currentTimeFlow,
            )
        }

    /**
     * Uses the same schedule sources as carouselSessionsUseCase, plus semantics and the auth use
     * case, and is built anew on every read.
     */
    open val sessionListUseCase: TodaySessionListUseCase
        get() {
            val appSchedule = product.get(ScheduleAppComponent::class)
            return TodaySessionListUseCase(
                semantics,
                appSchedule.authUseCase,
                appSchedule.allTemporalItemsUseCase,
                appSchedule.allExtraDataUseCase,
                appSchedule.actionActivePredicates,
                currentTimeFlow,
            )
        }
}
