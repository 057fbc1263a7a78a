package com.pritelor.core.bus

import com.pritelor.core.AppComponent
import com.selbero.azimov.model.bus.EventBus

/**
 * Provides the app's in-app [EventBus]
 */
interface BusAppComponent : AppComponent {
    val eventBus: EventBus
}
