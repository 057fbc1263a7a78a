package com.pritelor.router.error

/**
 * Thrown to signal there was an issue with the [RoutingState] from the previous stage.
 */
data class InvalidRoutingContextStateException(
    override val message: String,
    override val cause: Throwable? = null
) : Exception(message, cause)
