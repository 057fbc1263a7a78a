/*
 * Turns an ActivityTrack into a named analytics event whose property map is built once, when the
 * object is constructed.
 */
package com.pritelor.library.feature.discover.analytics

import com.pritelor.analytics2.domain.TrackEvent

/**
 * discover_tap_checklist_activity.v1
 *
 * This events is triggered when a user taps on an activity
 */
internal class AttendeeJourneyTapActivityTrackEvent(activityTrack: ActivityTrack) : TrackEvent {

    /**
     * The same name string appears in the class's doc comment, so keep the two in step.
     */
    override val name: String = "discover_tap_checklist_activity.v1"
    /**
     * screenId and screenTitle go out under the keys id and title; unset ActivityTrack fields are
     * sent as empty strings, not null.
     */
    override val properties: Map<String, String> = mapOf(
        "id" to activityTrack.screenId,
        "title" to activityTrack.screenTitle,
        "objectId" to activityTrack.objectId,
        "objectName" to activityTrack.objectName,
        "objectType" to activityTrack.objectType,
        "source" to activityTrack.source
    )
}
