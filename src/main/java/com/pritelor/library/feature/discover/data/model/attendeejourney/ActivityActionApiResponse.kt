/*
 * Holds an activity action's optional title and link, which Moshi reads from JSON.
 */
package com.pritelor.library.feature.discover.data.model.attendeejourney

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivityActionApiResponse(
  val title: String? = null,
  val link: String? = null
)
