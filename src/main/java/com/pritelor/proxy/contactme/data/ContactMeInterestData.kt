/*
 * Holds the optional free-text reason sent under the JSON key message.
 */
package com.pritelor.proxy.contactme.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContactMeInterestData(
        @Json(name = "message") val contactMeReason: String?
)
