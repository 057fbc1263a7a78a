/*
 * Maps every entry of the active index list to an object identifier and emits each one as
 * Interested, in list order.
 */
package com.pritelor.interests.feature.data

import com.selbero.azimov.model.userData.IndexFavorites
import kotlinx.coroutines.flow.FlowCollector

// ─── Index interests ──────────────────────────────────────────────────────────

/**
 * Emits [Interest] events for all active index entries.
 */
internal class LegacyInterestsSourceGetAllIndexInterestsClosure : suspend (FlowCollector<Interest>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Interest>) {
        val activeIndexIdentifiers = IndexFavorites.getActiveIndexList().map {
            it.asObjectIdentifier()
        }

        // Each emit suspends until the collector takes it; an empty list emits nothing.
        activeIndexIdentifiers.forEach {
            collector.emit(Interest(it, InterestStatus.Interested))
        }
    }
}
