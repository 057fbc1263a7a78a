package com.pritelor.library.feature.discover.data.remote

import com.pritelor.library.feature.discover.data.DiscoverResponse

/**
 * The discover API
 */
interface DiscoverRemoteDataSource {
    /**
     * @return the sequence's screen, [DiscoverResponse.NotModified] while it is the one last received
     */
    suspend fun get(discoverSequenceId: String): DiscoverResponse
}
