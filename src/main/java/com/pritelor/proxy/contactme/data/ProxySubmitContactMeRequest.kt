/*
 * Wraps the contact-me payload under a required top-level data key.
 */
package com.pritelor.proxy.contactme.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProxySubmitContactMeRequest(
        @Json(name = "data") val data: ProxyContactMeData
)
