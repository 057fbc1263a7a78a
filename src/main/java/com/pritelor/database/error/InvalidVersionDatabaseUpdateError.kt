package com.pritelor.database.error

/**
 * Occurs when a database update is attempted to be written to the database
 * while failing a version check.
 */
internal data class InvalidVersionDatabaseUpdateError(
    override val message: String? = null,
    override val cause: Throwable? = null
) : DatabaseUpdateError()
