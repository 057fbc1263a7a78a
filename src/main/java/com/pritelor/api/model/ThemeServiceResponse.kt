/*
 * Gson target for a theme reply: a message, plus an optional map from names to typed items holding
 * string properties.
 */
package com.pritelor.api.model

import com.google.gson.annotations.SerializedName

data class ThemeServiceResponse(
        @SerializedName("msg")
        val msg: String,

        @SerializedName("data")
        val data: Map<String, Item>?
) {
    /**
     * Gson fills properties as flat string pairs; nested JSON values here would not map to String.
     */
    data class Item(
            @SerializedName("type")
            val type: String,

            @SerializedName("properties")
            val properties: Map<String, String>
    )
}
