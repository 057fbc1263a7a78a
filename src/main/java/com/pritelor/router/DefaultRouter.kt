/*
 * Routes a URL or an existing RoutingContext to the first scope that matches it and runs that
 * scope's pipelines on the computation scheduler. The string overload parses and delegates to the
 * context overload, which asks each scope's match in turn; a Matched context goes through
 * processPipelines, and each emitted context reaches processPipedContext. That method either
 * reports a failure or cancellation as is or runs the matched Route's action on the UI thread.
 * Results reach the caller only through the handler.
 */
package com.pritelor.router

import com.pritelor.router.data.Route
import com.pritelor.router.data.failed
import com.pritelor.router.data.finished
import com.pritelor.router.data.routing
import com.pritelor.router.data.RoutingContext
import com.pritelor.router.data.RoutingState
import com.pritelor.router.error.InvalidRoutingContextStateException
import com.pritelor.router.error.RouteMatchNotFoundException
import com.selbero.azimov.util.Util
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.net.URI
import java.net.URISyntaxException

open class DefaultRouter(val scopes: List<Scope>) : Router {

    companion object {
        /**
         * Used as the context URI when the given string cannot be parsed, since no parsed URI
         * exists to carry the failure.
         */
        private val errorURL = URI("app://error")
    }

    override fun route(url: String, contextData: Map<String, Any>, handler: (routingContext: RoutingContext) -> Unit) {

        // A malformed string is reported to the handler as a Failed context instead of being
        // thrown, and routing stops there.
        val uri: URI = try {
            URI(url)
        } catch(e: URISyntaxException) {
            handler(RoutingContext(errorURL, state = RoutingState.Failed(IllegalArgumentException("Invalid url"))))
            return
        }

        val routingContext = RoutingContext(uri, data = contextData)

        route(routingContext, handler)
    }

    override fun route(routingContext: RoutingContext, handler: (routingContext: RoutingContext) -> Unit) {

        // Finished and Failed contexts are refused and reported as a new failure instead of being
        // routed again.
        when {
            routingContext.state == RoutingState.Finished -> {
                handler(routingContext.failed(InvalidRoutingContextStateException("Attempted to route with already-finished context")))
                return
            }
            routingContext.state is RoutingState.Failed -> {
                handler(routingContext.failed(InvalidRoutingContextStateException("Attempted to route with already-failed context")))
                return
            }
            else -> {

                // Scopes are tried in list order and the first Matched result wins; a Failed match
                // moves on to the next scope, and any other state ends routing with a failure.
                for (scope in scopes) {

                    val postScopeMatchRoutingContext = scope.match(routingContext)

                    when {

                        postScopeMatchRoutingContext.state is RoutingState.Failed -> continue

                        postScopeMatchRoutingContext.state is RoutingState.Matched -> {

                            val postScopePipelineRoutingContext = processPipelines(scope, postScopeMatchRoutingContext)
                            val returnObservable = postScopePipelineRoutingContext

                                    .subscribeOn(Schedulers.computation())
                            // route returns before the handler runs. Each context the pipelines
                            // emit is handled separately, and an error is reported against the
                            // matched context, with a non-Exception Throwable wrapped in an
                            // Exception.
                            returnObservable.subscribe({ postPipelineContext -> processPipedContext(postPipelineContext, handler) },
                                    { e -> handler(postScopeMatchRoutingContext.failed(e as? Exception ?: Exception(e))) })
                            return
                        }
                        else -> {
                            handler(postScopeMatchRoutingContext.failed(InvalidRoutingContextStateException("expected RoutingContext in Matched or Failed state")))
                            return
                        }
                    }
                }

                // Reached only when every scope's match came back Failed, including when scopes is
                // empty.
                handler(routingContext.failed(RouteMatchNotFoundException("could not find matching route")))
                return
            }
        }
    }

    private fun processPipelines(scope: Scope, routingContext: RoutingContext): Observable<RoutingContext> {
        val routingContextObservable = Observable.just(routingContext)
        val scopePipelineObservable = scope.processPipelines(routingContextObservable)

        return scopePipelineObservable
    }

    private fun processPipedContext(pipedContext: RoutingContext, handler: (routingContext: RoutingContext) -> Unit) {

        when {
            // Failed and Cancelled contexts from a pipeline skip the route action.
            pipedContext.state is RoutingState.Failed
                    || pipedContext.state == RoutingState.Cancelled -> {
                handler(pipedContext)
            }

            else -> {

                // The Route that DefaultScope.match stored under DATA_ROUTE must still be present
                // after the pipelines ran, or there is no action to call.
                if (!(pipedContext.data?.containsKey(DefaultScope.DATA_ROUTE) ?: false)
                    || pipedContext.data?.get(DefaultScope.DATA_ROUTE) == null
                    || pipedContext.data!![DefaultScope.DATA_ROUTE] !is Route
                    ) {

                    throw AssertionError("expected route in RouterContext object")
                }

                val route = pipedContext.data[DefaultScope.DATA_ROUTE] as Route
                // The action and the handler both run inside the UI-thread block; the action gets
                // the context moved to routing, and its result is marked finished.
                Util.runOnUiThread {  handler(route.action(pipedContext.routing()).finished()) }
            }
        }
    }

}
