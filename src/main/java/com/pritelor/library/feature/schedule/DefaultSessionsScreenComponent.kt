/*
 * Wires the sessions screen, borrowing its theme, view model transformer, view holder registry and
 * empty view builder from the product's ScheduleScreenComponent instead of building its own. Its
 * own parts are the nav parser, fragment and view model factory. The factory pairs lazily fetched
 * app and action components with the borrowed transformer. init does nothing.
 */
package com.pritelor.library.feature.schedule

import com.pritelor.actions.ActionComponent
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.library.feature.schedule.view.MviSessionsViewModelFactory
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.SessionsFragment
import com.pritelor.library.feature.schedule.view.init.DefaultSessionsNavParser
import com.pritelor.library.feature.schedule.view.init.SessionsNavParser
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.empty.ScheduleEmptyViewBuilder
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleViewHolderFactoryRegistry
import com.pritelor.mvi.model.MviViewModelFactory

/**
 * Default wiring of dependencies for [SessionsFragment].
 */
open class DefaultSessionsScreenComponent(protected open val product: Product) : SessionsScreenComponent {

    companion object {
        /**
         * Route of this screen; no alias is registered for it.
         */
        const val PATH = "/sessions"
    }

    protected open val appComponent: ScheduleAppComponent by lazy {
        product.getAppComponent(ScheduleAppComponent::class.java)
    }
    protected open val actionComponent: ActionComponent by lazy {
        product.getAppComponent(ActionComponent::class.java)
    }
    /**
     * Fetched on first use; every borrowed getter below goes through it, so this screen needs a
     * schedule screen component.
     */
    private val scheduleScreenComponent: ScheduleScreenComponent by lazy {
        product.getScreenComponent(ScheduleScreenComponent::class.java)
    }

    override val navParser: SessionsNavParser = DefaultSessionsNavParser()

    override val path: String
        get() = PATH

    /**
     * Each read returns a new SessionsFragment.
     */
    override val fragment: SessionsFragment
        get() = SessionsFragment()

    /**
     * New factory per read, using the schedule screen's transformer via the getter below.
     */
    override val viewModelFactory: MviViewModelFactory
        get() = MviSessionsViewModelFactory(actionComponent, appComponent, viewModelTransformer)

    /**
     * These getters reread the schedule screen component each time and keep no copy, so its lazily
     * cached values are used.
     */
    override val theme: ScheduleTheme
        get() = scheduleScreenComponent.theme

    override val viewModelTransformer: ScheduleViewModelTransformer
        get() = scheduleScreenComponent.viewModelTransformer

    override val viewHolderFactoryRegistry: ScheduleViewHolderFactoryRegistry
        get() = scheduleScreenComponent.viewHolderFactoryRegistry

    override val menuItem: StandardMenuItemVH.Companion
        get() = StandardMenuItemVH.Companion

    override val emptyViewBuilder: ScheduleEmptyViewBuilder
        get() = scheduleScreenComponent.emptyViewBuilder

    override fun init() {
        /**no-op**/
    }
}
