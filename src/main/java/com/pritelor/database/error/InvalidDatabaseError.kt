package com.pritelor.database.error

/**
 * Occurs when a schedule is deemed to contain invalid data.
 */
internal data class InvalidDatabaseError(
    override val message: String? = null,
    override val cause: Throwable? = null
) : DatabaseError()
