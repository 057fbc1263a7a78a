/*
 * Status data for callers, defaulting to no version and no statuses.
 */
package com.pritelor.library.feature.discover.data.model.attendeejourney

data class AttendeeJourneyStatusDataDTO(
    val dataVersion: String? = null,
    val statuses: List<AttendeeJourneyActivityStatusDTO> = emptyList()
)
