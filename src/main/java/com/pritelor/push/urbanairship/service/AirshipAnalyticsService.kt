/*
 * Forwards analytics calls to Airship where it supports them. Enable and disable toggle a privacy
 * manager feature once Airship is ready, screen views are tracked by title, and every other call
 * is a no-op.
 */
package com.pritelor.push.urbanairship.service

import com.pritelor.analytics2.data.AnalyticsService
import com.pritelor.analytics2.data.Event
import com.pritelor.analytics2.data.Group
import com.pritelor.analytics2.data.Screen
import com.pritelor.core.user.User
import com.urbanairship.UAirship

class AirshipAnalyticsService : AnalyticsService {

    override fun enable() {
        UAirship.shared { airship ->
            // 16: analytics privacy feature flag
            airship.privacyManager.enable(16)
        }
    }

    override fun disable() {
        UAirship.shared { airship ->
            // 16: analytics privacy feature flag
            airship.privacyManager.disable(16)
        }
    }

    /**
     * Screens with a null title are skipped entirely, so nothing reaches Airship for them.
     */
    override fun screen(screen: Screen) {
        screen.title?.let {
            UAirship.shared().analytics.trackScreen(it)
        }
    }

    override fun track(event: Event) {
       // not available
    }

    override fun identify(user: User?) {
        // not available
    }

    override fun alias(user: User) {
        // not available
    }

    override fun reset() {
        // not available
    }

    override fun group(group: Group?) {
        // not available
    }

    override fun flush() {
        // not available
    }
}
