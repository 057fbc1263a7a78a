/*
 * Converts each batch of recommended entities into an EntitiesUiState update and emits it through
 * the view model. The view model's transformer maps the domain entities, and currentState is
 * derived from the mapped list. View all is offered only when the total count is larger than the
 * number the container may show.
 */
package com.pritelor.library.feature.discover.view.model

import com.pritelor.library.feature.discover.domain.model.recommendations.EntitiesRecommendationsContainer
import com.pritelor.library.feature.discover.domain.model.recommendations.RecommendedEntities
import com.pritelor.library.feature.discover.view.model.container.currentState
import com.pritelor.library.feature.discover.view.model.entities.EntitiesUiState
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverViewModelProcessEntityRecommendationsClosure1x1(
    private val viewModel: DiscoverViewModel,
    private val container: EntitiesRecommendationsContainer,
    private val recommendationUiState: EntitiesUiState,
    private val authState: AuthState,
) : FlowCollector<RecommendedEntities> {
    override suspend fun emit(value: RecommendedEntities) {
        val entities =
            viewModel.discoverViewModelTransformer.transformRecommendedEntities(
                value,
            )
        val state =
            recommendationUiState.copy(
                currentState = entities.currentState(),
                shouldShowViewAll = value.count > container.maxVisibleCount,
                entities = entities,
            )
        viewModel.emitSuccessState(
            state,
            authState = authState,
        )
    }
}
