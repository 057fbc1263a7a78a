package com.pritelor.proxy.favs.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * POJO for a proxy response data item
 */
@JsonClass(generateAdapter = true)
data class ProxyFavsItem(

    @Json(name = "object_id")
    val objectId: String,

    val timestamp: String,

    val type: String,

    val subtype: String,

    val value: String,

    @Json(name = "error_code")
    val errorCode: Int?

)
