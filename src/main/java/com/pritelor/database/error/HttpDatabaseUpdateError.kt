package com.pritelor.database.error

/**
 * Occurs when the server answers a database update request with an error.
 */
data class HttpDatabaseUpdateError(
    val statusCode: Int,
    override val message: String? = null
) : DatabaseUpdateError()
