package com.pritelor.library.feature.discover.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiscoverApiScreen(
  val id: String,
  val name: String,
  @Json(name = "start_time") val startTime: String?,
  val containers: List<DiscoverApiContainer>,
)
