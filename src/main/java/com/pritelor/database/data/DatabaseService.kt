package com.pritelor.database.data

import com.pritelor.core.io.ProgressSource
import com.pritelor.database.error.HttpDatabaseUpdateError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Fetches database updates from the server.
 *
 * @param okHttpClient the client that downloads the updates
 */
abstract class DatabaseService(
    private val okHttpClient: OkHttpClient
) {
    /**
     * Asks the server whether there is an update of the database of [group] held at [version].
     */
    abstract suspend fun checkForUpdate(group: String, version: Database.Version?): UpdateRequest

    /**
     * The password of the database downloaded with [response], if it is encrypted.
     */
    open fun getPassword(response: Response): String? = null

    /**
     * Checks for an update of the database of [group] held at [version] and downloads it.
     *
     * @return the update to submit to the [DatabaseManager], or null if there is none
     */
    suspend fun update(group: String, version: Database.Version?): DatabaseManager.Update? {
        return when (val request = checkForUpdate(group, version)) {
            is UpdateRequest.Full -> {
                val response = download(request.request)
                DatabaseManager.Update.FullDatabase(
                    source = ProgressSource(response.body!!.source(), request.size),
                    group = group,
                    newVersion = request.version,
                    password = getPassword(response)
                )
            }
            is UpdateRequest.Diff -> DatabaseManager.Update.Diff(
                statements = download(request.request).body!!.string().lines().filter { it.isNotBlank() },
                group = group,
                newVersion = request.version,
                requiredVersion = version!!
            )
            UpdateRequest.NoChange -> null
        }
    }

    private suspend fun download(request: Request): Response = withContext(Dispatchers.IO) {
        val response = okHttpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw HttpDatabaseUpdateError(response.code, response.message)
        }
        response
    }

    /**
     * The update the server offers.
     */
    sealed class UpdateRequest {
        /** A whole database of [version], of [size] bytes, downloaded with [request]. */
        data class Full(val version: Database.Version, val size: Long, val request: Request) : UpdateRequest()

        /** SQL statements that bring the database to [version], downloaded with [request]. */
        data class Diff(val version: Database.Version, val size: Long, val request: Request) : UpdateRequest()

        /** The database is up to date. */
        object NoChange : UpdateRequest()
    }
}
