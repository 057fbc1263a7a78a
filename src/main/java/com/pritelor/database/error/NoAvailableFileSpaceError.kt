package com.pritelor.database.error

/**
 * Occurs when a database update is triggered but the device does not have
 * enough space to continue.
 */
internal data class NoAvailableFileSpaceError(
    override val message: String? = null,
    override val cause: Throwable? = null
) : DatabaseError()
