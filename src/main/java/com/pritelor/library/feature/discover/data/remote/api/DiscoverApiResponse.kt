/*
 * Outer reply holding a msg string and the screen under data.
 */
package com.pritelor.library.feature.discover.data.remote.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiscoverApiResponse(
    val msg: String,
    val data: DiscoverApiScreen
)
