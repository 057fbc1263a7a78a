package com.pritelor.database.error

/**
 * Error that wraps an unknown throwable.
 */
internal data class WrappedDatabaseError(
    override val message: String? = null,
    override val cause: Throwable? = null
) : Throwable()
