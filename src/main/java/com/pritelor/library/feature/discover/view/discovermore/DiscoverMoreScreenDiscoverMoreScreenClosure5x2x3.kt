/*
 * Handles a click that changes an activity's status. It sends a status-change intent built from
 * the captured view state, then records an analytics event for the same click. The first pair
 * holds the previous and the new status. The second pair holds the activity id and title.
 */
package com.pritelor.library.feature.discover.view.discovermore

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.analytics.MarkActivityStatus
import com.pritelor.library.feature.discover.analytics.MarkActivityTrackEvent
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.model.discovermore.DiscoverMoreUiState

/**
 * Click to change the status
 */
internal class DiscoverMoreScreenDiscoverMoreScreenClosure5x2x3(
    private val onActivityStatusClick: (DiscoverMoreViewIntent.ChangeActivityStatus) -> Unit,
    private val viewState: DiscoverMoreUiState,
    private val onTrack: (TrackEvent) -> Unit
) : ((Pair<ActivityStatus, ActivityStatus>, Pair<String, String>) -> Unit) {
    override fun invoke(p1: Pair<ActivityStatus, ActivityStatus>, p2: Pair<String, String>) {
        // The container must be an AttendeeJourneyUiState or the cast throws. A null
        // maxVisibleCount falls back to 3.
        onActivityStatusClick(
            DiscoverMoreViewIntent.ChangeActivityStatus(
                activityId = p2.first,
                activityTitle = p2.second,
                activityStatus = p1.second,
                undoActivityStatus = p1.first,
                discoverMoreUiState = viewState,
                maxVisibleCount = (viewState.container as AttendeeJourneyUiState).maxVisibleCount
                    ?: 3
            )
        )

        // Runs after the intent callback. The id and title come from the container, and action
        // takes the previous status name (p1.first).
        onTrack(
            MarkActivityTrackEvent(
                markActivityStatus = MarkActivityStatus(
                    id = viewState.container.id,
                    title = viewState.container.title,
                    objectId = p2.first,
                    objectName = p2.second,
                    action = p1.first.name
                )
            )
        )
    }
}
