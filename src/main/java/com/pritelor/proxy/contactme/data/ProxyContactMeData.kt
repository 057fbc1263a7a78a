/*
 * Holds one contact-me submission: optional object_id and subtype strings plus a required,
 * non-null interest object.
 */
package com.pritelor.proxy.contactme.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProxyContactMeData(
        @Json(name = "object_id") val objectId: String?,
        @Json(name = "subtype") val subtype: String?,
        @Json(name = "interest") val interestdata: ContactMeInterestData
)
