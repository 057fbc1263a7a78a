package com.pritelor.library.feature.discover.domain

import com.pritelor.library.feature.discover.domain.model.Discover

/**
 * The Discover screen of a sequence
 */
interface GetDiscoverUseCase {
    suspend fun getDiscoverData(discoverSequenceId: String): Discover
}
