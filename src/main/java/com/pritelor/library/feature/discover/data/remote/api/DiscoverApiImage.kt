/*
 * Required URL, width and height of an image, read from a container's image key.
 */
package com.pritelor.library.feature.discover.data.remote.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiscoverApiImage(
  val url: String,
  val width: Int,
  val height: Int,
)
