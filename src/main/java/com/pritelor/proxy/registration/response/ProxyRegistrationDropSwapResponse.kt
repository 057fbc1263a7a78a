/*
 * Models a JSON reply with a required message, an optional error code, and an optional payload
 * that lists the registrations added and the ones removed.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ProxyRegistrationDropSwapResponse(
        val msg: String,
        @Json(name = "error_code")
        val errorCode: Int?,
        @Json(name = "data")
        val data: Data?
) {
    @JsonClass(generateAdapter = true)
    internal data class Data(
            @Json(name = "added")
            val added: List<ProxyRegistration>,
            @Json(name = "removed")
            val removed: List<ProxyRegistration>
    )
}
