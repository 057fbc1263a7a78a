package com.selbero.azimov.model.bus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.future.future

/**
 *  An in-app event bus
 */
open class EventBus(
    val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.IO)
) {

    /**
     * With no replay and no buffer, emit suspends until every current subscriber takes the event.
     * An event sent with no subscribers is dropped.
     */
    private val _events = MutableSharedFlow<AppEvent>()
    val events: SharedFlow<AppEvent> = _events.asSharedFlow()

    /**
     *  Invoke an update on the flow
     */
    open suspend fun invokeEvent(event: AppEvent) {
        _events.emit(event)
    }

    /**
     *  Invoke an event in an async way
     */
    open fun invokeEventAsync(
        event: AppEvent
    ) = scope.future { invokeEvent(event) }

}
