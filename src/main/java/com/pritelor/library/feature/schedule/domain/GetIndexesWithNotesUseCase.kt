package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.domain.model.indexes.IndexItem
import kotlinx.coroutines.flow.Flow

/**
 * The indexes (speakers, exhibitors ...) that the user wrote notes on
 */
open class GetIndexesWithNotesUseCase(
    protected open val repository: IndexesRepository,
    protected open val transformer: IndexTransformer,
) {
    open fun getIndexesWithNotes(includedTypes: List<String>): Flow<List<IndexItem>> =
        repository.getIndexesWithNotes(includedTypes)
}
