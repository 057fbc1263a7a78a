package com.pritelor.analytics2.domain

/**
 * Tracks [TrackEvent]s; [transform] lets the caller adjust the event before it is sent
 */
interface AnalyticsTrackUseCase {
    fun track(event: TrackEvent, transform: (TrackEvent) -> TrackEvent = { it })
}
