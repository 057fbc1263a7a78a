/*
 * Builds a flow body that reads the stored comma-separated venue serials and emits one Interested
 * interest per parsable serial, in list order.
 */
package com.pritelor.interests.feature.data

import com.selbero.azimov.model.Venue
import com.selbero.azimov.model.userData.VenueFavorites
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits an interest for every active venue serial in the stored CSV list.
 */
internal class LegacyInterestsSourceGetAllVenueInterestsClosure : suspend (FlowCollector<Interest>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Interest>) {
        VenueFavorites.getActiveVenuesSerialCSV()
            .split(",")
            .mapNotNull {
                // Pieces that are not valid longs are dropped rather than failing, e.g. "12,abc,7"
                // yields 12 and 7.
                it.toLongOrNull()
            }
            .map {
                // Each serial becomes a Venue only to obtain its object identifier.
                Venue(it).asObjectIdentifier()
            }
            .forEach { identifier ->
                collector.emit(Interest(identifier, InterestStatus.Interested))
            }
    }
}
