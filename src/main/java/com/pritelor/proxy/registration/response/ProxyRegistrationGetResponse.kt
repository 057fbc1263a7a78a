/*
 * Models a JSON reply with a required message, an optional error code, and an optional payload
 * holding a required list of registrations.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ProxyRegistrationGetResponse(
        val msg: String,
        @Json(name = "error_code")
        val errorCode: Int?,
        val data: Data?
) {
    @JsonClass(generateAdapter = true)
    internal data class Data(
            @Json(name = "registrations")
            val registrations: List<ProxyRegistration>
    )
}
