/*
 * Pairs an activity id, under JSON key activity_id, with its status string.
 */
package com.pritelor.library.feature.discover.data.model.attendeejourney

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttendeeJourneyActivityStatusApi(
        @Json(name = "activity_id") val activityId: String,
        val status: String
)
