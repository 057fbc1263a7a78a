package com.pritelor.library.feature.discover.data.local

import com.pritelor.library.feature.discover.data.DiscoverResponse
import com.pritelor.library.feature.discover.data.model.DiscoverScreenDTO

/**
 * Reads and writes suspend, but the cache-expiry check and its update are plain calls, so
 * implementations must answer them without suspending.
 */
interface DiscoverLocalDataSource {
    /**
     * @return a Discover sequence
     */
    suspend fun get(id: String): DiscoverResponse

    /**
     * @return all Discover containers items
     */
    suspend fun getAll(): DiscoverResponse

    /**
     * @return Discover containers list count
     */
    suspend fun getCount(): Int

    /**
     * Persist Discover containers
     * @param values a DiscoverScreenDTO with its containers
     */
    suspend fun save(value: DiscoverScreenDTO?, discoverSequenceID: String)

    /**
     * clearing all data from local storage
     */
    suspend fun clearAll()

    /**
     * @return True if current cache is expired, false otherwise
     */
    fun isCacheExpired(sequenceId: String = ""): Boolean

    /**
     * Update cache expiration data
     */
    fun updateCacheExpire(sequenceId: String)
}
