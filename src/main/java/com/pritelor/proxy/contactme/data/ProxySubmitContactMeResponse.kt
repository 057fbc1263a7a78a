/*
 * Models the reply to a contact-me submission: a non-null msg string and a data object. In that
 * object, message and status are non-null, while start_time and end_time may be null.
 */
package com.pritelor.proxy.contactme.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProxySubmitContactMeResponse(
        @Json(name = "msg") val requestSuccess: String,
        val data: ProxyResponseData
) {
    @JsonClass(generateAdapter = true)
    data class ProxyResponseData(
            val message: String,
            @Json(name = "status") val  contactMeStatus: String,
            @Json(name="start_time") val startTime: String?,
            @Json(name="end_time") val endTime: String?)
}
