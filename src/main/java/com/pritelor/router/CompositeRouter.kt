/*
 * Sends a URL to the first router whose matcher accepts it, or reports failure through the handler
 * instead of throwing. The string overload parses the URL and delegates to the context overload.
 * That overload walks the matchers in map iteration order, adds the matched params to the context
 * and passes it to that router.
 */
package com.pritelor.router

import com.pritelor.router.data.RoutingContext
import com.pritelor.router.data.RoutingState
import com.pritelor.router.data.failed
import com.pritelor.router.error.RouteMatchNotFoundException
import com.pritelor.router.urlmatching.URLMatcher
import java.net.URI
import java.net.URISyntaxException

/**
 * Based off the URL matchers in [routers], reroutes the URL to the associated [Router]
 *
 * @property routers Map of [URLMatcher] to [Router]
 */
open class CompositeRouter(private val routers: Map<URLMatcher, Router>) :
    Router {

    companion object {
        /**
         * Fixed URL used in the failure context when the input string cannot be parsed, since
         * there is no real URL to carry.
         */
        val errorURL = URI("app://error")
    }

    override fun route(url: String, contextData: Map<String, Any?>, handler: (RoutingContext) -> Unit) {
        val convertedUrl = try {
            URI(url)
        } catch (e: URISyntaxException) {
            // Parse failures go to the handler instead of propagating, and the return below skips
            // routing.
            handler(RoutingContext(errorURL, state = RoutingState.Failed(Throwable("Invalid path"))))

            return
        }

        route(RoutingContext(convertedUrl, data = contextData), handler)
    }

    override fun route(
        routingContext: RoutingContext,
        handler: (RoutingContext) -> Unit
    ) {
        // The first match wins, so when matchers overlap, the map's iteration order decides which
        // router receives the URL.
        for ((matcher, router) in routers.entries) {
            val result = matcher.matchScheme(routingContext.url)
            if (result.matched) {
                router.route(routingContext.update(result.params), handler)
                // Returning here keeps the not-found failure below from also reaching the handler.
                return
            }
        }

        // Route not found, return error
        handler(routingContext.failed(
            RouteMatchNotFoundException("No router found to process given route.")
        ))
    }
}
