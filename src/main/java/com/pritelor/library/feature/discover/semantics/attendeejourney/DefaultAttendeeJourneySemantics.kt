package com.pritelor.library.feature.discover.semantics.attendeejourney

import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.Settings

/**
 * [AttendeeJourneySemantics] from the event's settings, falling back to the bundled texts
 */
open class DefaultAttendeeJourneySemantics : AttendeeJourneySemantics {
    override fun activityCompletedMessage(): String =
        Settings.requireString("SEMANTICS_attendee_journey_activity_completed_message", R.string.SEMANTICS_attendee_journey_activity_completed_message)

    override fun activitySkippedMessage(): String =
        Settings.requireString("SEMANTICS_attendee_journey_activity_skipped_message", R.string.SEMANTICS_attendee_journey_activity_skipped_message)

    override fun activityStatusUndoneMessage(): String =
        Settings.requireString("SEMANTICS_attendee_journey_activity_status_undone_message", R.string.SEMANTICS_attendee_journey_activity_status_undone_message)

    override fun completeButtonTitle(): String =
        Settings.requireString("SEMANTICS_attendee_journey_complete_button_title", R.string.SEMANTICS_attendee_journey_complete_button_title)

    override fun skipButtonTitle(): String =
        Settings.requireString("SEMANTICS_attendee_journey_skip_button_title", R.string.SEMANTICS_attendee_journey_skip_button_title)

    override fun undoCompleteButtonTitle(): String =
        Settings.requireString("SEMANTICS_attendee_journey_undo_complete_button_title", R.string.SEMANTICS_attendee_journey_undo_complete_button_title)

    override fun incompleteStatusTitle(): String =
        Settings.requireString("SEMANTICS_attendee_journey_incomplete_status_title", R.string.SEMANTICS_attendee_journey_incomplete_status_title)

    override fun completedStatusTitle(): String =
        Settings.requireString("SEMANTICS_attendee_journey_completed_status_title", R.string.SEMANTICS_attendee_journey_completed_status_title)

    override fun skippedStatusTitle(): String =
        Settings.requireString("SEMANTICS_attendee_journey_skipped_status_title", R.string.SEMANTICS_attendee_journey_skipped_status_title)

    override fun expiredStatusTitle(): String =
        Settings.requireString("SEMANTICS_attendee_journey_expired_status_title", R.string.SEMANTICS_attendee_journey_expired_status_title)

    override fun showMoreActivitiesButtonTitle(): String =
        Settings.requireString("SEMANTICS_attendee_journey_show_more_activities_button_title", R.string.SEMANTICS_attendee_journey_show_more_activities_button_title)

    override fun emptyTitle(): String =
        Settings.requireString("SEMANTICS_attendee_journey_empty_title", R.string.SEMANTICS_attendee_journey_empty_title)

    override fun emptySubtitle(): String =
        Settings.requireString("SEMANTICS_attendee_journey_empty_subtitle", R.string.SEMANTICS_attendee_journey_empty_subtitle)
}
