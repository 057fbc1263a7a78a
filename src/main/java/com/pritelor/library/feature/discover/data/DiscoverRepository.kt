package com.pritelor.library.feature.discover.data

/**
 * The Discover screens of the sequences, from the discover API with the user database as their cache
 */
interface DiscoverRepository {
    /**
     * @return the sequence's screen: the cached one while fresh, else the API's (stored), else the cached one
     */
    suspend fun get(discoverSequenceId: String): DiscoverResponse
}
