/*
 * Describes one attendee-journey activity read from JSON. id and title have no defaults, so
 * Moshi's adapter requires them, while every other field falls back to null when its key is
 * absent. Snake_case keys map through @Json names, and action nests an optional title and link
 * pair.
 */
package com.pritelor.library.feature.discover.data.model.attendeejourney

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttendeeJourneyActivityApiResponse(
  val id: String,
  val title: String,
  val subtitle: String? = null,
  @Json(name = "sort_order") val sortOrder: Int? = null,

  @Json(name = "start_time") val startTime: String? = null,
  @Json(name = "stop_time") val stopTime: String? = null,

  val description: String? = null,
  @Json(name = "picture_url") val pictureUrl: String? = null,

  val action: ActivityActionApiResponse? = null
)
