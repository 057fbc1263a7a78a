package com.pritelor.library.feature.discover.domain.usecase.attendeejourney

import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatusUpdates
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Hands the lists whose activities' statuses changed, with the activities that [filter] keeps
 */
class CollectActivityStatusUpdatesUseCase(private val filter: FilterAttendeeJourneyActivities) {

    suspend fun collectActivityUpdates(collector: (ActivityStatusUpdates) -> Unit) {
        updates.collect { collector(it.copy(activities = filter(it.activities))) }
    }

    companion object {
        // Status changes of every list, from the status updates
        internal val updates = MutableSharedFlow<ActivityStatusUpdates>(extraBufferCapacity = 16)
    }
}
