package com.pritelor.router

import com.pritelor.router.data.RoutingContext
import io.reactivex.Observable

/**
 * The paths under [prefix]: matches a [RoutingContext] to one of its routes and runs it through its pipelines
 */
interface Scope {
    val prefix: String

    fun match(routingContext: RoutingContext): RoutingContext

    fun processPipelines(parent: Observable<RoutingContext>): Observable<RoutingContext>
}
