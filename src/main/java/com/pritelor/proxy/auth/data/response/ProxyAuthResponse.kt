package com.pritelor.proxy.auth.data.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read the response from the call for auth
 *
 * @property requestId Request identifier
 * @property data Response data
 * @property errorCode Error code
 * @property errorMessage Error message
 */
@JsonClass(generateAdapter = true)
internal data class ProxyAuthResponse(
    @Json(name = "request_id") val requestId: String? = null,
    val data: Data? = null,
    @Json(name = "error_code") val errorCode: Int? = 0,
    @Json(name = "msg") val errorMessage: String? = null
)
