/*
 * Favourites response in which msg and data must be present in JSON, while error_code may be
 * absent or null.
 */
package com.pritelor.proxy.favs.data.response

import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProxyFavsResponse(@Json(name = "msg") val message: String, @Json(name = "data") val items: List<ProxyFavsItem>,
                             @Json(name = "error_code") val errorCode: Int?)
