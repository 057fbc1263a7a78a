/*
 * Turns the comma-separated list of active attendee ids from AttendeeFavorites into Interest
 * emissions, each marked Interested, in list order.
 */
package com.pritelor.interests.feature.data

import com.selbero.azimov.model.Attendee
import com.selbero.azimov.model.userData.AttendeeFavorites
import kotlinx.coroutines.flow.FlowCollector

// ─── Attendee interests ───────────────────────────────────────────────────────

/**
 * Emits [Interest] events for all active attendee entries.
 */
internal class LegacyInterestsSourceGetAllAttendeeInterestsClosure : suspend (FlowCollector<Interest>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Interest>) {
        val activeAttendees =  AttendeeFavorites.getActiveAttendees()
        // Pieces that don't parse as a Long, such as " 12" with a leading space, are dropped by
        // mapNotNull instead of throwing; repeated ids are kept and emit twice.
        val attendeeIds = activeAttendees.split(",").mapNotNull { it.toLongOrNull() }

        val attendeeIdentifiers = attendeeIds.map { Attendee(it).asObjectIdentifier() }

        attendeeIdentifiers.forEach {
            collector.emit(Interest(it, InterestStatus.Interested))
        }
    }
}
