/*
 * Builds the click handler for an attendee journey checklist chip. The first value of chipStatus
 * is sent as undoActivityStatus and the second as activityStatus, and activity supplies the id
 * first and the name second. The status intent is sent before the mark-activity analytics event is
 * tracked.
 */
package com.pritelor.library.feature.discover.view

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.analytics.MarkActivityStatus
import com.pritelor.library.feature.discover.analytics.MarkActivityTrackEvent
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.view.model.DiscoverViewIntent
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState

/**
 * The container is cast to AttendeeJourneyUiState, and a null maxVisibleCount falls back to 3. For
 * example, a chip going from status A to B sends undoActivityStatus A and activityStatus B, and
 * A's enum name is tracked as the action.
 */
internal fun DiscoverScreenDiscoverScreenClosure7x5x12(
    onActivityStatusClick: (DiscoverViewIntent.AttendeeJourneyChecklistStatus) -> Unit,
    state: AttendeeJourneyUiState,
    container: ContainerUiState,
    trackEvent: (TrackEvent) -> Unit,
): ((Pair<ActivityStatus, ActivityStatus>, Pair<String, String>) -> Unit) =
    { chipStatus, activity ->
        onActivityStatusClick(
            DiscoverViewIntent.AttendeeJourneyChecklistStatus(
                activityId = activity.first,
                undoActivityStatus = chipStatus.first,
                activityStatus = chipStatus.second,
                attendeeJourneyUiState = state,
                maxVisibleCount = (container as AttendeeJourneyUiState).maxVisibleCount ?: 3,
            ),
        )
        trackEvent(
            MarkActivityTrackEvent(
                markActivityStatus = MarkActivityStatus(
                    id = state.id,
                    title = state.title,
                    objectId = activity.first,
                    objectName = activity.second,
                    action = chipStatus.first.name,
                ),
            ),
        )
    }
