/*
 * Models a request result as idle, success with data, error, not modified or not found. It also
 * holds the Moshi shapes of a remote error body, which is a list of errors that each carry a
 * title, code, status and optional details.
 */
package com.pritelor.library.feature.discover.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class Response<out T> {

    object Idle : Response<Nothing>()

    data class Success<out T>(val data: T) : Response<T>()

    data class Error(
        val title: String? = "",
        val code: String? = "",
        val status: Int? = 0,
        val detail: String? = "",
        val error: Exception? = null
    ) : Response<Nothing>()

    object NotModified: Response<Nothing>()

    object NotFound: Response<Nothing>()

    @JsonClass(generateAdapter = true)
    data class RemoteApiError(
        val error: List<RemoteError>
    )

    class RemoteException(message: String): Exception(message)

    /**
     * Only msg is parsed, into message. loc and type are transient, so Moshi skips them and they
     * keep their defaults.
     */
    @JsonClass(generateAdapter = true)
    data class Detail(
        @Transient val loc: List<String> = emptyList(),
        @Json(name = "msg") val message: String? = null,
        @Transient val type: String? = null
    )

    @JsonClass(generateAdapter = true)
    data class RemoteError(
        val title: String,
        val code: String,
        val status: Int,
        val detail: List<Detail>? = emptyList()
    )
}
