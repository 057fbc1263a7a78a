/*
 * Bundles a list id with a list of journey activities.
 */
package com.pritelor.library.feature.discover.domain.model.attendeejourney

data class ActivityStatusUpdates(
    val listId: String,
    val activities: List<AttendeeJourneyActivity>
)
