package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.domain.model.attendees.AttendeeItem
import kotlinx.coroutines.flow.Flow

/**
 * The attendees that the user wrote notes on
 */
open class GetAttendeesWithNotesUseCase(
    protected open val repository: AttendeesRepository,
    protected open val transformer: AttendeeTransformer,
) {
    open fun getAttendeesWithNotes(includedTypes: List<String>): Flow<List<AttendeeItem>> =
        repository.getAttendeesWithNotes(includedTypes)
}
