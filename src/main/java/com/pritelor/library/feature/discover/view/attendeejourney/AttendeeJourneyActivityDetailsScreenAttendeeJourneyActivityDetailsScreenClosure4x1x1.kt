/*
 * Turns a status click callback into a ChangeActivityStatus intent and an analytics event. The
 * intent is built from the captured view state and list id, while the event uses the captured
 * activity's id and title. On each call, the intent is forwarded first and the event is sent
 * through onTrack second.
 */
package com.pritelor.library.feature.discover.view.attendeejourney

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.analytics.MarkActivityStatus
import com.pritelor.library.feature.discover.analytics.MarkActivityTrackEvent
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivity
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyActivityDetailsUiState

/**
 * Handles a click on an activity's status: sends the status change
 * and tracks it for analytics.
 */
internal class AttendeeJourneyActivityDetailsScreenAttendeeJourneyActivityDetailsScreenClosure4x1x1(
    private val onActivityStatusClick: (AttendeeJourneyActivityDetailsIntent.ChangeActivityStatus) -> Unit,
    private val viewState: AttendeeJourneyActivityDetailsUiState,
    private val listId: String?,
    private val onTrack: (TrackEvent) -> Unit,
    private val activity: AttendeeJourneyActivity
) : (Pair<ActivityStatus, ActivityStatus>, Pair<String, String>) -> Unit {
    override fun invoke(
        status: Pair<ActivityStatus, ActivityStatus>,
        activityId: Pair<String, String>
    ) {
        // The pair is read as (old, new). A pair (A, B) sets the activity to B and keeps A as the
        // status to restore on undo.
        onActivityStatusClick(
            AttendeeJourneyActivityDetailsIntent.ChangeActivityStatus(
                activityId = activityId.first,
                activityStatus = status.second,
                undoActivityStatus = status.first,
                attendeeJourneyUiState = viewState,
                listId = listId
            )
        )
        // The tracked action is the name of status.first, which is the status before the click. A
        // null listId is sent as an empty id, and the title is always empty.
        val analyticsEvent = MarkActivityTrackEvent(
            MarkActivityStatus(
                id = listId ?: "",
                title = "",
                objectId = activity.id,
                objectName = activity.title,
                action = status.first.name
            )
        )
        onTrack(analyticsEvent)
    }
}
