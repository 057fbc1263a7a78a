/*
 * Builds successor contexts that move a routing context into a new state, each keeping the
 * receiver as previousContext and carrying over its url, path and data. Data updates go through
 * RoutingContext's merge, so a null value removes a key.
 */
package com.pritelor.router.data

import java.net.URI

fun RoutingContext.piping(stageName: String): RoutingContext {
    return RoutingContext(
        this,
        RoutingState.Piping,
        hashMapOf(RoutingContext.DATA_PIPELINESTAGE to stageName)
    )
}

/**
 * Passing null clears any stage name that piping recorded.
 */
fun RoutingContext.routing(): RoutingContext {
    return RoutingContext(
        this,
        RoutingState.Routing,
        hashMapOf(RoutingContext.DATA_PIPELINESTAGE to null)
    )
}

fun RoutingContext.redirecting(toURL: URI): RoutingContext {
    return RoutingContext(
        this,
        RoutingState.Redirecting,
        hashMapOf(RoutingContext.DATA_REDIRECTURL to toURL)
    )
}

/**
 * The error may be null, and the data is left unchanged.
 */
fun RoutingContext.failed(withError: Throwable? = null): RoutingContext {
    return RoutingContext(this, RoutingState.Failed(withError))
}

fun RoutingContext.cancelled(withReason: String): RoutingContext {
    return RoutingContext(
        this,
        RoutingState.Cancelled,
        hashMapOf(RoutingContext.DATA_CANCELLATIONREASON to withReason)
    )
}

// A failed context stays as it is instead of being marked finished
fun RoutingContext.finished(): RoutingContext {
    return if (state is RoutingState.Failed) this else RoutingContext(this, RoutingState.Finished)
}
