/*
 * Matches by a plain prefix test on the path and, on success, records this scope and its only
 * route in the new context's data.
 */
package com.pritelor.router.scope

import com.pritelor.router.DefaultScope
import com.pritelor.router.Pipeline
import com.pritelor.router.data.Route
import com.pritelor.router.data.RoutingContext
import com.pritelor.router.data.RoutingState
import com.pritelor.router.data.failed

/**
 * [Scope] implementation holding a single [Route]
 */
open class SingleRouteScope(prefix: String, pipelines: List<Pipeline> = emptyList(), route: Route) : DefaultScope(prefix, pipelines, listOf(route)) {
    override fun match(routingContext: RoutingContext): RoutingContext {
        // Plain string prefix, so "/debugger" also matches the "/debug" prefix.
        return if (!routingContext.path.startsWith(prefix)) {
            routingContext.failed(Throwable(message = "could not find match for path"))
        } else {
            // routes.first() is the single route passed to the superclass.
            RoutingContext(routingContext, RoutingState.Matched, hashMapOf(DefaultScope.DATA_SCOPE to this, DefaultScope.DATA_ROUTE to routes.first()))
        }
    }
}
