/*
 * Collects recommended sessions, turns them into a session list with the view model's transformer,
 * and writes them into a copy of the captured sessions container.
 */
package com.pritelor.library.feature.discover.view.model.discovermore

import com.pritelor.library.feature.discover.domain.model.recommendations.RecommendedSessions
import com.pritelor.library.feature.discover.view.model.container.currentState
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverMoreViewModelRecommendationsClosure1x1(
    private val viewModel: DiscoverMoreViewModel,
    private val container: SessionsUiState
) : FlowCollector<RecommendedSessions> {

    override suspend fun emit(recommendedSessions: RecommendedSessions) {
        val sessionList = viewModel.discoverViewModelTransformer.transformRecommendedSessions(recommendedSessions)

        // The copy starts from the captured container, so each emission replaces the sessions and
        // currentState that were set before; sessions is given a fresh mutable list.
        viewModel._state.value = viewModel._state.value.copy(
            container = container.copy(
                currentState = sessionList.currentState(),
                sessions = sessionList.toMutableList()
            )
        )
    }
}
