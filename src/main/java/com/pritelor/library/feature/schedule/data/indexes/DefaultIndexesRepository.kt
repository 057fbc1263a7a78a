package com.pritelor.library.feature.schedule.data.indexes

import com.pritelor.library.feature.schedule.domain.IndexesRepository

open class DefaultIndexesRepository(
    protected open val localDataSource: DefaultIndexesLocalDataSource,
) : IndexesRepository {
    override fun getIndexesWithNotes(includedTypes: List<String>) = localDataSource.getIndexesWithNotes(includedTypes)
}
