/*
 * Lists the routing lifecycle states as a sealed hierarchy, so when-expressions over them can be
 * exhaustive.
 */
package com.pritelor.router.data

sealed class RoutingState {
    object Cancelled : RoutingState()
    object Deferred : RoutingState()
    /**
     * The only state carrying a payload, which may be null.
     */
    data class Failed(val error: Throwable?) : RoutingState()
    object Finished : RoutingState()
    object Matched : RoutingState()
    object Piping : RoutingState()
    object Redirecting : RoutingState()
    object Routing : RoutingState()
    object Started : RoutingState()
}
