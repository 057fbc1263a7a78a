/*
 * Supplies one shared do-nothing handler for DiscoverViewIntent callbacks, where a handler must be
 * passed but no reaction is wanted.
 */
package com.pritelor.library.feature.discover.view.attendeejourney

import com.pritelor.library.feature.discover.view.model.DiscoverViewIntent

internal object AttendeeJourneyActivityDetailsScreenAttendeeJourneyActivityDetailsScreenDiscoverScreenStateClosure :
    (DiscoverViewIntent) -> Unit {
    override fun invoke(it: DiscoverViewIntent) {
        // Intents are ignored here
    }
}
