/*
 * Binds a path and description to a synchronous context transformation.
 */
package com.pritelor.router.data

typealias RouteAction = (RoutingContext) -> RoutingContext

data class Route(
    val path: String,
    val description: String,
    val action: RouteAction
)
