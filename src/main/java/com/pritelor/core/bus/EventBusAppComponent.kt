package com.pritelor.core.bus

import com.selbero.azimov.model.bus.EventBus

/**
 * [BusAppComponent] holding one app-wide [EventBus]
 */
open class EventBusAppComponent : BusAppComponent {
    override val eventBus: EventBus = EventBus()
}
