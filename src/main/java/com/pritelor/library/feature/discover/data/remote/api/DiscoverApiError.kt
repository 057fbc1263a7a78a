/*
 * Error payload with required title, code, numeric status and detail.
 */
package com.pritelor.library.feature.discover.data.remote.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiscoverApiError(
  val title: String,
  val code: String,
  val status: Int,
  val detail: String,
)
