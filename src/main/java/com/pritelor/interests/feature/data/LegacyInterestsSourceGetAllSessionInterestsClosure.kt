/*
 * Builds a flow body that turns the stored active event favourites into interests, each marked
 * Interested.
 */
package com.pritelor.interests.feature.data

import com.selbero.azimov.model.userData.EventFavorites
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits an interest for every active (favourited) event.
 */
internal class LegacyInterestsSourceGetAllSessionInterestsClosure : suspend (FlowCollector<Interest>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Interest>) {
        // Emits in the order getActiveEvents returns; with no active events nothing is emitted.
        EventFavorites.getActiveEvents().forEach { event ->
            collector.emit(Interest(event.asObjectIdentifier(), InterestStatus.Interested))
        }
    }
}
