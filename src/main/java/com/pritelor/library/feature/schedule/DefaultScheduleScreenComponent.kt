/*
 * Builds what the schedule screen needs from a Product: app components are fetched from the
 * product on first use, and the theme, transformer and view holder registry are created once and
 * then reused. The fragment, view model factory and empty view builder are plain getters, so each
 * access creates a new object built from those cached pieces. init registers the "/schedule" alias
 * for PATH and is separate from construction. Subclasses can override the open properties to swap
 * individual parts.
 */
package com.pritelor.library.feature.schedule

import com.pritelor.actions.ActionComponent
import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.library.feature.schedule.view.MviScheduleViewModelFactory
import com.pritelor.library.feature.schedule.view.ScheduleFragment
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.init.DefaultScheduleNavParser
import com.pritelor.library.feature.schedule.view.init.ScheduleNavParser
import com.pritelor.library.feature.schedule.view.theme.DefaultScheduleTheme
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.empty.DefaultScheduleEmptyViewBuilder
import com.pritelor.library.feature.schedule.view.widget.empty.ScheduleEmptyViewBuilder
import com.pritelor.library.feature.schedule.view.widget.list.EmptyDayViewHolderFactory
import com.pritelor.library.feature.schedule.view.widget.list.GapViewHolderFactory
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleViewHolderFactoryRegistry
import com.pritelor.library.feature.sponsorship.view.SponsorshipViewHolderFactory
import com.pritelor.library.feature.schedule.view.widget.list.SectionViewHolderFactory
import com.pritelor.library.feature.schedule.view.widget.list.SessionViewHolderFactory
import com.pritelor.mvi.model.MviViewModelFactory
import com.selbero.azimov.pojo.Nav

/**
 * Default wiring of dependencies for [ScheduleFragment].
 */
open class DefaultScheduleScreenComponent(protected open val product: Product) : ScheduleScreenComponent {

    companion object {
        /**
         * Route of this screen; init also maps "/schedule" to it.
         */
        const val PATH = "/schedulev2"
    }

    /**
     * Only read by viewModelFactory; fetched from the product once, on first use.
     */
    protected open val actionComponent: ActionComponent by lazy {
        product.getAppComponent(ActionComponent::class.java)
    }
    /**
     * Its analyticsTrackUseCase feeds the sponsorship and gap factories and the empty view
     * builder.
     */
    protected open val analyticsComponent: AnalyticsComponent by lazy {
        product.getAppComponent(AnalyticsComponent::class.java)
    }

    override val appComponent: ScheduleAppComponent by lazy {
        product.getAppComponent(ScheduleAppComponent::class.java)
    }

    override val path: String
        get() = PATH

    override val theme: ScheduleTheme by lazy {
        DefaultScheduleTheme()
    }

    /**
     * Built once from appComponent's semantics and config and passed to every view model factory
     * this class creates.
     */
    override val viewModelTransformer: ScheduleViewModelTransformer by lazy {
        ScheduleViewModelTransformer(appComponent.semantics, appComponent.config)
    }

    /**
     * Filled once on first access with five factories; the session and gap factories share the
     * lazy theme and semantics with the rest of the screen.
     */
    override val viewHolderFactoryRegistry: ScheduleViewHolderFactoryRegistry by lazy {
        ScheduleViewHolderFactoryRegistry().apply {
            register(SessionViewHolderFactory(appComponent.semantics, theme, appComponent.actionConfigProvider))
            register(SectionViewHolderFactory(theme))
            register(EmptyDayViewHolderFactory())
            register(SponsorshipViewHolderFactory(analyticsComponent.analyticsTrackUseCase))
            register(
                GapViewHolderFactory(
                    appComponent.semantics,
                    theme,
                    analyticsComponent.analyticsTrackUseCase
                )
            )
        }
    }

    /**
     * Created eagerly at construction, unlike the lazy properties above.
     */
    override val navParser: ScheduleNavParser = DefaultScheduleNavParser()

    /**
     * A new ScheduleFragment on every read, so two reads never return the same instance.
     */
    override val fragment: ScheduleFragment
        get() = ScheduleFragment()

    /**
     * Each read builds a new factory, while the components and transformer it receives are the
     * cached ones.
     */
    override val viewModelFactory: MviViewModelFactory
        get() = MviScheduleViewModelFactory(actionComponent, appComponent, viewModelTransformer)

    override val menuItem: StandardMenuItemVH.Companion
        get() = StandardMenuItemVH.Companion

    override val emptyViewBuilder: ScheduleEmptyViewBuilder
        get() = DefaultScheduleEmptyViewBuilder(
            theme,
            appComponent.semantics,
            appComponent.config,
            analyticsComponent.analyticsTrackUseCase
        )

    /**
     * Only here is the alias registered, so "/schedule" depends on init having been called.
     */
    override fun init() {
        Nav.regAlias("/schedule", PATH)
    }
}
