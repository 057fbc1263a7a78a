package com.pritelor.proxy.auth.data.request

import com.squareup.moshi.JsonClass

/**
 * Body of the proxy login request
 *
 * @property username User name
 * @property password Password
 */
@JsonClass(generateAdapter = true)
data class ProxyAuthRequestBody(
    val username: String,
    val password: String
)
