/*
 * Turns one session view model into a suspend callback that, when run, builds a SessionTrack from
 * the item's id, serial and title and passes it to onTrack.
 */
package com.pritelor.library.feature.discover.view.sections.sessions

import com.pritelor.library.feature.discover.analytics.SessionTrack
import com.pritelor.library.feature.schedule.asDataObject
import com.pritelor.library.feature.schedule.view.model.ScheduleSessionViewModel
import kotlinx.coroutines.CoroutineScope

// Sends a track event for the session item.
internal class SessionItemSessionItemClosure2x1(
    private val item: ScheduleSessionViewModel,
    private val onTrack: (SessionTrack) -> Unit
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused, and the event is sent directly within the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val dataObject = item.id.asDataObject()
        // If asDataObject returns null, serial is null and the event is still sent.
        val serial = dataObject?.original_serial()
        onTrack(
            SessionTrack(
                item.id.id,
                serial,
                item.title,
                "session",
                "e"
            )
        )
    }
}
