package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.domain.model.attendees.AttendeeItem
import kotlinx.coroutines.flow.Flow

/**
 * The attendees of the event
 */
interface AttendeesRepository {
    fun getAttendeesWithNotes(includedTypes: List<String>): Flow<List<AttendeeItem>>
}
