/*
 * Adapts an ActivityTrack callback into an analytics report: each invocation wraps the given track
 * in an AttendeeJourneyTapActivityTrackEvent and hands it to the onTrack sink supplied at
 * construction.
 */
package com.pritelor.library.feature.discover.view

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.analytics.ActivityTrack
import com.pritelor.library.feature.discover.analytics.AttendeeJourneyTapActivityTrackEvent

internal class DiscoverScreenDiscoverScreenClosure7x5x14x1(
    private val onTrack: (TrackEvent) -> Unit,
) : (ActivityTrack) -> Unit {
    override fun invoke(activityTrack: ActivityTrack) {
        // Send analytics
        onTrack(
            AttendeeJourneyTapActivityTrackEvent(
                activityTrack = activityTrack,
            ),
        )
    }
}
