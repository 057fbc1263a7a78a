package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.domain.model.venues.VenueItem
import kotlinx.coroutines.flow.Flow

/**
 * The venues of the event
 */
interface VenuesRepository {
    fun getVenuesWithNotes(includedTypes: List<String>): Flow<List<VenueItem>>
}
