package com.pritelor.library.feature.schedule.data.venues

import com.pritelor.library.feature.schedule.domain.VenuesRepository

open class DefaultVenuesRepository(
    protected open val localDataSource: DefaultVenuesLocalDataSource,
) : VenuesRepository {
    override fun getVenuesWithNotes(includedTypes: List<String>) = localDataSource.getVenuesWithNotes(includedTypes)
}
