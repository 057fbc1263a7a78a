/*
 * Represents one of three outcomes: no activity, one activity, or an error.
 */
package com.pritelor.library.feature.discover.domain.model.attendeejourney

/**
 * Contains the available status relating to AttendeeJourney.
 */
sealed class AttendeeJourneyActivityResponse {
    object NoActivity : AttendeeJourneyActivityResponse()
    data class Activity(val activity: AttendeeJourneyActivity) : AttendeeJourneyActivityResponse()
    /**
     * All error fields may be null, and the exception defaults to none.
     */
    data class Error(
        val title: String?,
        val code: String?,
        val status: Int?,
        val detail: String?,
        val error: Exception? = null
    ) : AttendeeJourneyActivityResponse()
}
