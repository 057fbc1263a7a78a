/*
 * Wraps each activity tap track in an attendee-journey tap analytics event and hands that event
 * straight to the tracking callback, once for every tap received.
 */
package com.pritelor.library.feature.discover.view.discovermore

import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.analytics.ActivityTrack
import com.pritelor.library.feature.discover.analytics.AttendeeJourneyTapActivityTrackEvent

/**
 * Activity tap.
 */
internal class DiscoverMoreScreenDiscoverMoreScreenClosure5x2x5x1(
    private val onTrack: (TrackEvent) -> Unit
) : ((ActivityTrack) -> Unit) {
    override fun invoke(p1: ActivityTrack) {
        AttendeeJourneyTapActivityTrackEvent(p1).apply {
            onTrack(this)
        }
    }
}
