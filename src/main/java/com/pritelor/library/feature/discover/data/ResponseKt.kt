/*
 * Turns an error response body into a Response.Error. It keeps only the first remote error and the
 * message of that error's first detail.
 */
@file:JvmName("ResponseKt")

package com.pritelor.library.feature.discover.data

import com.squareup.moshi.Moshi
import okhttp3.ResponseBody

fun ResponseBody.getApiError(): Response.Error {
    return try {
        val adapter = Moshi.Builder().build()
            .adapter(Response.RemoteApiError::class.java)
        // string() reads the body once and closes it, so the body cannot be read again after this
        // call.
        val parsedError = adapter.fromJson(this.string())
        val error = parsedError?.error?.get(0)
        if (error != null) {
            Response.Error(
                title = error.title,
                status = error.status,
                code = error.code,
                detail = error.detail?.getOrNull(0)?.message
            )
        } else {
            Response.Error(
                title = "An unexpected error occurred"
            )
        }
    } catch (e: Exception) {
        // An empty error list makes get(0) throw, and that case also ends up here with the
        // exception attached.
        Response.Error(
            title = "An unexpected error occurred",
            error =  e
        )
    }
}
