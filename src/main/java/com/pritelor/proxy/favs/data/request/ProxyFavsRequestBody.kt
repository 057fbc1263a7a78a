/*
 * JSON body carrying a list of ProxyFavsItem under data, which must always be given; sso_id and
 * sso_token take their defaults when the keys are absent, and both are marked deprecated with a
 * warning.
 */
package com.pritelor.proxy.favs.data.request

import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProxyFavsRequestBody(
    @Deprecated(message = "To be removed in an upcoming major in favor of passing sso values as headers.", level = DeprecationLevel.WARNING)
    @Json(name = "sso_id") val ssoId: String = "",
    @Deprecated(message = "To be removed in an upcoming major in favor of passing sso values as headers.", level = DeprecationLevel.WARNING)
    @Json(name = "sso_token") val ssoToken: String = "",
    @Json(name = "data") val favsList: List<ProxyFavsItem>
)
