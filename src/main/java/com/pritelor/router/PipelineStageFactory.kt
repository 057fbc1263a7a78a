package com.pritelor.router

import com.pritelor.core.model.Product
import com.pritelor.core.navigation.NavigationComponent
import com.pritelor.router.data.PipelineStage
import com.pritelor.router.data.RoutingContext

/**
 * Makes the [PipelineStage]s that several scopes share
 */
object PipelineStageFactory {

    /**
     * Puts the URI of the event's first screen, its default navigation item, as `firstScreenUri` in the context
     */
    fun createGetFirstScreenPipelineStage() = PipelineStage("Get the first screen") { routingContext: RoutingContext ->
        Product.getInstance().getAppComponent(NavigationComponent::class.java).navigationUseCase
            .firstElement()
            .flatMap { it.getDefaultNavigationItem() }
            .map { routingContext.update(mapOf("firstScreenUri" to it.uri.toString())) }
            .toObservable()
            .defaultIfEmpty(routingContext)
    }
}
