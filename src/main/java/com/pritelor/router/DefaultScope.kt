/*
 * Matches a RoutingContext against this scope's routes by exact prefixed path and runs the scope's
 * pipelines over it. match stores the scope and the chosen Route in the context data under
 * DATA_SCOPE and DATA_ROUTE, which the router reads back to run the route.
 */
package com.pritelor.router

import com.pritelor.router.data.failed
import com.pritelor.router.data.Route
import com.pritelor.router.data.RoutingContext
import com.pritelor.router.data.RoutingState
import com.pritelor.router.error.RouteMatchNotFoundException
import io.reactivex.Observable

open class DefaultScope(scopePrefix: String,
                   val pipelines: List<Pipeline> = emptyList(),
                   val routes: List<Route>) : Scope {

    override val prefix: String = scopePrefix

    companion object {
        val DATA_SCOPE = "scope"
        val DATA_ROUTE = "route"
    }

    override fun processPipelines(parent: Observable<RoutingContext>): Observable<RoutingContext> {
        // Each pipeline pipes the same parent separately, and their outputs are merged with no
        // fixed order between pipelines.
        return if (pipelines.isEmpty()) parent else Observable.fromIterable(pipelines).flatMap { pipe -> pipe.pipe(parent) }
    }

    override fun match(routingContext: RoutingContext): RoutingContext {

        val route: Route? = routes.firstOrNull {
            // Exact string equality with no separator added: prefix "/api" and path "/users" match
            // only "/api/users". The first matching route in list order wins.
            this@DefaultScope.prefix + it.path == routingContext.path
        }

        if (route == null) {
            return routingContext.failed(RouteMatchNotFoundException("could not find match for path", Throwable()))
        }


        return RoutingContext(routingContext, RoutingState.Matched, hashMapOf(
                DATA_SCOPE to this,
                DATA_ROUTE to route
        ))
    }
}
