package com.pritelor.library.feature.discover.data.model.attendeejourney

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The attendee journey API's answer to a list's activities
 */
@JsonClass(generateAdapter = true)
data class AttendeeJourneyActivitiesApiResponse(
    @Json(name = "activities") val activitiesList: List<AttendeeJourneyActivityApiResponse>? = null
)

/**
 * The attendee journey API's answer to a status update: the user's statuses and their data version
 */
@JsonClass(generateAdapter = true)
internal data class AttendeeJourneyStatusApiResponse(
    val data: AttendeeJourneyStatusDataApi? = null
)
