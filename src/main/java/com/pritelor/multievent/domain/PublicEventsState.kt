/*
 * Posts to the bus whether a list holds any event without a private code, so an empty list posts
 * false.
 */
package com.pritelor.multievent.domain

import com.pritelor.multievent.data.EventDTO
import com.selbero.azimov.model.otto.BusProvider

class PublicEventsState(val hasPublicEvents: Boolean) {
    companion object {
        fun post(events: List<EventDTO>) {
            BusProvider.post(PublicEventsState(events.firstOrNull { !it.hasPrivateCode } != null))
        }
    }
}
