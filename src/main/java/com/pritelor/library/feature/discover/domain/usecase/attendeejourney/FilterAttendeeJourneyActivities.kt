package com.pritelor.library.feature.discover.domain.usecase.attendeejourney

import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivity

/**
 * Picks the activities that a list of the attendee journey shows
 */
interface FilterAttendeeJourneyActivities : (List<AttendeeJourneyActivity>) -> List<AttendeeJourneyActivity>

/**
 * All the activities (the "view all" list)
 */
class DefaultFilterAttendeeJourneyActivities : FilterAttendeeJourneyActivities {
    override fun invoke(activities: List<AttendeeJourneyActivity>): List<AttendeeJourneyActivity> = activities
}

/**
 * The activities still to do, that the Discover container shows: not completed, skipped or expired
 */
class DiscoverContainerFilterAttendeeJourneyActivities : FilterAttendeeJourneyActivities {
    override fun invoke(activities: List<AttendeeJourneyActivity>): List<AttendeeJourneyActivity> =
        activities.filter {
            !it.isExpired && it.status != ActivityStatus.COMPLETED && it.status != ActivityStatus.SKIPPED
        }
}
