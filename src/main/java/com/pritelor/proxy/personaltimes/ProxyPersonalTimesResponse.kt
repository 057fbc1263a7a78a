/*
 * Response envelope in which requestId and msg are required, while data and errorCode may be null.
 */
package com.pritelor.proxy.personaltimes

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProxyPersonalTimesResponse(
    @Json(name = "request_id") val requestId: String,
    val msg: String,
    val data: Data?,
    @Json(name = "error_code") val errorCode: Int?
)
