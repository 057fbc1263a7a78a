/*
 * Models the drop-swap request body as a data object holding lists of items to add and to remove,
 * serialized by Moshi with object_id as the JSON key for each item's objectId.
 */
package com.pritelor.proxy.registration.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProxyRegistrationDropSwapRequest(
    val data: Data
) {

    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "add")
        val add: List<Item>,
        @Json(name = "remove")
        val remove: List<Item>
    )

    @JsonClass(generateAdapter = true)
    data class Item(
        @Json(name = "object_id")
        val objectId: String,
        val type: String?,
        val subtype: String?
    )
}
