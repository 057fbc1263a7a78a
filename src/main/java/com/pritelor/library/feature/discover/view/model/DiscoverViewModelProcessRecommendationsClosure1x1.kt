/*
 * Builds the UI state of the session recommendations container from each RecommendedSessions
 * emission. The transformer maps the sessions, and currentState is derived from the mapped list.
 * The result replaces sessions in a copy of recommendationUiState and is emitted with the captured
 * auth state.
 */
package com.pritelor.library.feature.discover.view.model

import com.pritelor.library.feature.discover.domain.model.recommendations.RecommendationsContainer
import com.pritelor.library.feature.discover.domain.model.recommendations.RecommendedSessions
import com.pritelor.library.feature.discover.view.model.container.currentState
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverViewModelProcessRecommendationsClosure1x1(
    private val viewModel: DiscoverViewModel,
    private val container: RecommendationsContainer,
    private val recommendationUiState: SessionsUiState,
    private val authState: AuthState,
) : FlowCollector<RecommendedSessions> {
    override suspend fun emit(value: RecommendedSessions) {
        val sessions =
            viewModel.discoverViewModelTransformer.transformRecommendedSessions(
                value,
            )
        val state =
            recommendationUiState.copy(
                currentState = sessions.currentState(),
                shouldShowViewAll = value.count > container.maxVisibleCount,
                sessions = sessions,
            )
        viewModel.emitSuccessState(
            state,
            authState = authState,
        )
    }
}
