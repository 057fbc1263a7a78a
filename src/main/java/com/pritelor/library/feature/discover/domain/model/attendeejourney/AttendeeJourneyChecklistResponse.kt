/*
 * Models the three outcomes of loading an attendee journey checklist: a list of activities with a
 * view-all flag, an error, or nothing.
 */
package com.pritelor.library.feature.discover.domain.model.attendeejourney

sealed class AttendeeJourneyChecklistResponse {
    data class ActivityList(
        val activityList: List<AttendeeJourneyActivity> = emptyList(),
        val shouldShowViewAll: Boolean,
    ) : AttendeeJourneyChecklistResponse()

    /**
     * Every field is nullable and optional: strings default to empty, status to 0 and error to
     * null.
     */
    data class Error(
        val title: String? = "",
        val code: String? = "",
        val status: Int? = 0,
        val detail: String? = "",
        val error: Exception? = null
    ) : AttendeeJourneyChecklistResponse()

    object Empty : AttendeeJourneyChecklistResponse()
}
