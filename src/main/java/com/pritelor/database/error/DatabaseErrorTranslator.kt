package com.pritelor.database.error

import android.content.Context
import android.database.SQLException
import com.selbero.azimov.R
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Turns the errors of a database download into errors whose message the user can read.
 *
 * @param context the context that gives the messages
 */
class DatabaseErrorTranslator(private val context: Context) {

    /**
     * @return an error whose message says what went wrong, with [error] as its cause
     */
    fun asDisplayableError(error: Throwable): Throwable {
        val cause = error.cause
        if (error is WrappedDatabaseError && cause != null) {
            return asDisplayableError(cause)
        }
        val message = when (error) {
            is HttpDatabaseUpdateError -> context.getString(R.string.database_http_update_error_x, error.statusCode)
            is InvalidVersionDatabaseUpdateError -> context.getString(R.string.database_changelist_update_error)
            is NoAvailableFileSpaceError -> context.getString(R.string.database_space_error)
            is InvalidDatabaseError -> context.getString(R.string.database_invalid_error)
            is RequiredDatabaseNotFoundError -> context.getString(R.string.database_required_not_found_error)
            is DatabaseUpdateError -> context.getString(R.string.database_update_error)
            is SocketTimeoutException -> context.getString(R.string.database_timeout_error)
            is IOException -> context.getString(R.string.database_connection_error)
            is SQLException -> context.getString(R.string.database_sql_error)
            else -> context.getString(R.string.database_error)
        }
        return Exception(message, error)
    }
}
