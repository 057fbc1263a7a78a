package com.pritelor.library.feature.discover.data

import com.pritelor.library.feature.discover.data.local.DiscoverLocalDataSource
import com.pritelor.library.feature.discover.data.remote.DiscoverRemoteDataSource

/**
 * [DiscoverRepository] asking the API when the cache has expired; what it answers is stored, and the screen
 * is always read back from the cache, so that a failing API leaves the last stored screen
 */
internal class DefaultDiscoverRepository(
    private val localDataSource: DiscoverLocalDataSource,
    private val remoteDataSource: DiscoverRemoteDataSource
) : DiscoverRepository {

    override suspend fun get(discoverSequenceId: String): DiscoverResponse {
        var remoteError: DiscoverResponse.Error? = null
        if (localDataSource.isCacheExpired(discoverSequenceId)) {
            when (val remote = remoteDataSource.get(discoverSequenceId)) {
                is DiscoverResponse.Data -> localDataSource.save(remote.data, discoverSequenceId)
                is DiscoverResponse.NotModified -> localDataSource.updateCacheExpire(discoverSequenceId)
                is DiscoverResponse.Error -> remoteError = remote
                is DiscoverResponse.NotFound -> Unit
            }
        }
        val local = localDataSource.get(discoverSequenceId)
        return if (local is DiscoverResponse.Data && local.data != null) local else remoteError ?: local
    }
}
