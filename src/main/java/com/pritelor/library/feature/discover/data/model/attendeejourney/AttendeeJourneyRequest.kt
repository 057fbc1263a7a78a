/*
 * Closed set of attendee-journey requests: find activities in a list, find one activity by id, or
 * update statuses.
 */
package com.pritelor.library.feature.discover.data.model.attendeejourney

sealed class AttendeeJourneyRequest {
    data class FindActivities(val count: Int? = null, val listId: String) : AttendeeJourneyRequest()
    data class FindActivity(val id: String) : AttendeeJourneyRequest()
    data class UpdateActivity(val listId: String?, val count: Int? = null, val statuses: AttendeeJourneyActivityStatusDTO) : AttendeeJourneyRequest()
}
