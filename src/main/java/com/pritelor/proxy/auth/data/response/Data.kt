package com.pritelor.proxy.auth.data.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response data
 *
 * @property ssoToken SSO token
 * @property ssoId SSO identifier
 */
@JsonClass(generateAdapter = true)
internal data class Data(
    @Json(name = "sso_token") val ssoToken: String? = null,
    @Json(name = "sso_id") val ssoId: String? = null
)
