/*
 * Maps each featured sessions result through the view model's transformer. It then emits a
 * SessionsUiState copy of the captured uiState, with the auth state fixed when this collector was
 * created.
 */
package com.pritelor.library.feature.discover.view.model

import com.pritelor.library.feature.discover.domain.model.featured.FeaturedSessions
import com.pritelor.library.feature.discover.domain.model.featured.FeaturedSessionsContainer
import com.pritelor.library.feature.discover.view.model.container.currentState
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverViewModelProcessFeaturedSessionsClosure1x1(
    private val viewModel: DiscoverViewModel,
    private val container: FeaturedSessionsContainer,
    private val uiState: SessionsUiState,
    private val authState: AuthState,
) : FlowCollector<FeaturedSessions> {
    override suspend fun emit(value: FeaturedSessions) {
        val sessions =
            viewModel.discoverViewModelTransformer.transformFeaturedSessions(
                value,
            )
        val state =
            uiState.copy(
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
