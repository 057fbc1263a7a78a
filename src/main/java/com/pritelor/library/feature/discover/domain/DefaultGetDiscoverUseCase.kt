package com.pritelor.library.feature.discover.domain

import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.data.DiscoverRepository
import com.pritelor.library.feature.discover.data.DiscoverResponse
import com.pritelor.library.feature.discover.domain.model.Discover
import com.pritelor.library.feature.discover.domain.transform.DiscoverTransformer

/**
 * [GetDiscoverUseCase] reading the sequence's screen from the [DiscoverRepository]: an error leaves the
 * Discover without containers and with the error
 */
class DefaultGetDiscoverUseCase(
    private val config: DiscoverConfig,
    private val repository: DiscoverRepository,
    private val transformer: DiscoverTransformer
) : GetDiscoverUseCase {

    override suspend fun getDiscoverData(discoverSequenceId: String): Discover =
        when (val response = repository.get(discoverSequenceId)) {
            is DiscoverResponse.Data -> response.data
                ?.let { transformer.transform(it, discoverSequenceId, config.discoverDate()) }
                ?: Discover(discoverSequenceId, "", config.discoverDate(), emptyList())
            is DiscoverResponse.Error -> Discover(discoverSequenceId, "", config.discoverDate(), emptyList(), response)
            else -> Discover(discoverSequenceId, "", config.discoverDate(), emptyList())
        }
}
