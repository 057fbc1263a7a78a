/*
 * Collects featured sessions, converts them through the view model's transformer, and stores the
 * result in a copy of the captured sessions container.
 */
package com.pritelor.library.feature.discover.view.model.discovermore

import com.pritelor.library.feature.discover.domain.model.featured.FeaturedSessions
import com.pritelor.library.feature.discover.view.model.container.currentState
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverMoreViewModelFeaturedSessionsClosure1x1(
    private val viewModel: DiscoverMoreViewModel,
    private val container: SessionsUiState
) : FlowCollector<FeaturedSessions> {

    override suspend fun emit(featuredSessions: FeaturedSessions) {
        val sessionList = viewModel.discoverViewModelTransformer.transformFeaturedSessions(featuredSessions)

        // currentState is derived from the transformed list, and sessions receives a new mutable
        // list built from it, so state does not hold the transformer's list instance.
        viewModel._state.value = viewModel._state.value.copy(
            container = container.copy(
                currentState = sessionList.currentState(),
                sessions = sessionList.toMutableList()
            )
        )
    }
}
