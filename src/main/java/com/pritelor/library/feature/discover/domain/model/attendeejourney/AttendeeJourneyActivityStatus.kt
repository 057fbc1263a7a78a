package com.pritelor.library.feature.discover.domain.model.attendeejourney

/**
 * Container class that holds the status of an activity.
 */
data class AttendeeJourneyActivityStatus(val activityId: String, val status: ActivityStatus)
