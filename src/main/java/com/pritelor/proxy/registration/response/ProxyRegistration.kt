package com.pritelor.proxy.registration.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Represents an individual proxy registration
 */
@JsonClass(generateAdapter = true)
data class ProxyRegistration(
        @Json(name = "object_id")
        val objectId: String,
        val status: String,
        val type: String,
        val timestamp: String,
        val subtype: String?
)
