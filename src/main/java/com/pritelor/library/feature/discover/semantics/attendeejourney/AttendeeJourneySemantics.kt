package com.pritelor.library.feature.discover.semantics.attendeejourney

/**
 * Texts of the attendee journey
 */
interface AttendeeJourneySemantics {
    fun activityCompletedMessage(): String
    fun activitySkippedMessage(): String
    fun activityStatusUndoneMessage(): String
    fun completeButtonTitle(): String
    fun skipButtonTitle(): String
    fun undoCompleteButtonTitle(): String
    fun incompleteStatusTitle(): String
    fun completedStatusTitle(): String
    fun skippedStatusTitle(): String
    fun expiredStatusTitle(): String
    fun showMoreActivitiesButtonTitle(): String
    fun emptyTitle(): String
    fun emptySubtitle(): String
}
