/*
 * Request body shape: a single data object carrying a required object_id and optional type and
 * subtype strings.
 */
package com.pritelor.proxy.registration.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProxyRegistrationRequest(
  val data: Data
) {

  @JsonClass(generateAdapter = true)
  data class Data(
    @Json(name = "object_id") val objectId: String,
    val type: String?,
    val subtype: String?,
  )
}
