package com.pritelor.analytics2.data

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.analytics2.domain.ScreenView
import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.core.user.User
import com.selbero.azimov.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the analytics calls to the registered analytics services while the user lets the app track analytics
 */
open class AnalyticsManager(protected val component: AnalyticsComponent) {

    companion object {
        private const val TAG = "AnalyticsManager"
    }

    private val services = CopyOnWriteArrayList<AnalyticsService>()

    open fun register(service: AnalyticsService) {
        services.add(service)
        if (component.getConfig().isEnabled()) {
            service.enable()
        }
    }

    open fun enable() = services.forEach { it.enable() }

    open fun disable() = services.forEach { it.disable() }

    open fun track(event: TrackEvent) = whileEnabled {
        Log.d(TAG, "track ${event.name} ${event.properties}")
        it.track(Event(event.name, event.properties.withoutNulls()))
    }

    open fun screen(screenView: ScreenView) = whileEnabled {
        Log.d(TAG, "screen ${screenView.getName()} ${screenView.getPath()}")
        it.screen(Screen(null, screenView.getName(), screenView.getTitle(), screenView.getPath(), screenView.getTraits().withoutNulls()))
    }

    open fun identify(user: User?) = whileEnabled { it.identify(user) }

    open fun group(groupId: String, traits: Map<String, Any>) = whileEnabled { it.group(Group(groupId, traits)) }

    open fun reset() = services.forEach { it.reset() }

    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any?>.withoutNulls() = filterValues { it != null } as Map<String, Any>

    private fun whileEnabled(call: (AnalyticsService) -> Unit) {
        if (component.getConfig().isEnabled()) {
            services.forEach(call)
        }
    }
}
