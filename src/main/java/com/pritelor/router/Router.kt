package com.pritelor.router

import com.pritelor.router.data.RoutingContext

/**
 * Routes an app URL to the [Scope] that handles it; the handler gets the resulting [RoutingContext]
 * (finished, cancelled when the scope did all the work, or failed when nothing matched)
 */
interface Router {
    fun route(url: String, contextData: Map<String, Any>, handler: (routingContext: RoutingContext) -> Unit)

    fun route(routingContext: RoutingContext, handler: (routingContext: RoutingContext) -> Unit)
}
