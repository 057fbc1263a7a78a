/*
 * Moshi JSON model of status data; each field takes its default when the key is absent.
 */
package com.pritelor.library.feature.discover.data.model.attendeejourney

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AttendeeJourneyStatusDataApi(
    @Json(name = "data_version") val dataVersion: String? = null,
    val statuses: List<AttendeeJourneyActivityStatusApi> = emptyList()
)
