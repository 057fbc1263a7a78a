package com.pritelor.library.feature.schedule.data.attendees

import com.pritelor.library.feature.schedule.domain.AttendeesRepository

open class DefaultAttendeesRepository(
    protected open val localDataSource: DefaultAttendeesLocalDataSource,
) : AttendeesRepository {
    override fun getAttendeesWithNotes(includedTypes: List<String>) = localDataSource.getAttendeesWithNotes(includedTypes)
}
