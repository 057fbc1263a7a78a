/*
 * Wires the schedule component into the action system once it is available. It adds four action
 * providers (watch live, URL, ticket, document) to the ActionComponent registry, and each one
 * receives the same repository, context, product and semantics. After that it registers filters
 * and finally runs the caller's customization block.
 */
package com.pritelor.library.feature.schedule

import android.content.Context

import com.pritelor.actions.ActionComponent
import com.pritelor.core.LazyInitializer
import com.pritelor.core.model.Product
import com.pritelor.library.feature.schedule.actions.DocumentActionProvider
import com.pritelor.library.feature.schedule.actions.TicketActionProvider
import com.pritelor.library.feature.schedule.actions.UrlActionProvider
import com.pritelor.library.feature.schedule.actions.WatchLiveActionProvider

/**
 * The block defaults to doing nothing; it runs as an extension on the component, so callers can
 * touch its members directly.
 */
open class ScheduleAppComponentLazyInit(
    private val context: Context,
    private val product: Product,
    private val block: ScheduleAppComponent.() -> Unit = {}
) : LazyInitializer<ScheduleAppComponent>() {
    override fun run(component: ScheduleAppComponent) {
        // The product must already expose an ActionComponent, because the providers are added to
        // that component's registry.
        val actionComponent = product.getAppComponent(ActionComponent::class.java)

        actionComponent.registry
            .plus(
                WatchLiveActionProvider(
                    component.scheduleRepository,
                    context,
                    product,
                    component.semantics
                )
            )

        actionComponent.registry
            .plus(
                UrlActionProvider(
                    component.scheduleRepository,
                    context,
                    product,
                    component.semantics
                )
            )

        actionComponent.registry
            .plus(
                TicketActionProvider(
                    component.scheduleRepository,
                    context,
                    product,
                    component.semantics
                )
            )

        actionComponent.registry
            .plus(
                DocumentActionProvider(
                    component.scheduleRepository,
                    context,
                    product,
                    component.semantics
                )
            )

        component.registerFilters()
        // The block runs last, so it sees the component after the providers and filters are in
        // place.
        block.invoke(component)
    }
}
