package com.pritelor.router.error

/**
 * Thrown to signal that no matching route could be found.
 */
data class RouteMatchNotFoundException(
    override val message: String,
    override val cause: Throwable? = null
) : Exception(message, cause)
