package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.domain.model.venues.VenueItem
import kotlinx.coroutines.flow.Flow

/**
 * The venues that the user wrote notes on
 */
open class GetVenuesWithNotesUseCase(
    protected open val repository: VenuesRepository,
    protected open val transformer: VenueTransformer,
) {
    open fun getVenuesWithNotes(includedTypes: List<String>): Flow<List<VenueItem>> =
        repository.getVenuesWithNotes(includedTypes)
}
