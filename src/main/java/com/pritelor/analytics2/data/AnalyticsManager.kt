package com.pritelor.analytics2.data

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.analytics2.domain.ScreenView
import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.core.user.User
import com.selbero.azimov.util.Log

/**
 * Hands the analytics calls to the analytics services. No analytics service (Segment, Adobe) is
 * registered yet, so the calls go to the debug log
 */
open class AnalyticsManager(protected val component: AnalyticsComponent) {

    companion object {
        private const val TAG = "AnalyticsManager"
    }

    open fun track(event: TrackEvent) {
        Log.d(TAG, "track ${event.name} ${event.properties}")
    }

    open fun screen(screenView: ScreenView) {
        Log.d(TAG, "screen ${screenView.getName()} ${screenView.getPath()}")
    }

    open fun identify(user: User?) {
        Log.d(TAG, "identify ${user?.id}")
    }

    open fun group(groupId: String, traits: Map<String, Any>) {
        Log.d(TAG, "group $groupId $traits")
    }

    open fun reset() {
        Log.d(TAG, "reset")
    }
}
