package com.pritelor.analytics2.domain

import com.pritelor.analytics2.AnalyticsComponent

open class DefaultAnalyticsTrackUseCase(protected val component: AnalyticsComponent) : AnalyticsTrackUseCase {

    override fun track(event: TrackEvent, transform: (TrackEvent) -> TrackEvent) {
        component.analyticsManager.track(transform(event))
    }
}
