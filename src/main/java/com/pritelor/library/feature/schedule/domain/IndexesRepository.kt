package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.domain.model.indexes.IndexItem
import kotlinx.coroutines.flow.Flow

/**
 * The indexes of the event
 */
interface IndexesRepository {
    fun getIndexesWithNotes(includedTypes: List<String>): Flow<List<IndexItem>>
}
