package com.pritelor.database.error

/**
 * Occurs when a schedule is required by an operation but was not present.
 */
internal data class RequiredDatabaseNotFoundError(
    override val message: String? = null,
    override val cause: Throwable? = null
) : DatabaseError()
