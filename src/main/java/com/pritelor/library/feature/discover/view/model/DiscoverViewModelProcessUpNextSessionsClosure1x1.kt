/*
 * Feeds each UpNextSessions result into the up-next container. The view model's transformer maps
 * the sessions, currentState is derived from them, and a copy of uiState is emitted with the auth
 * state captured at creation. Each emission is rebuilt from the same captured uiState, so nothing
 * from an earlier result carries over.
 */
package com.pritelor.library.feature.discover.view.model

import com.pritelor.library.feature.discover.domain.model.upnext.UpNextSessions
import com.pritelor.library.feature.discover.domain.model.upnext.UpNextSessionsContainer
import com.pritelor.library.feature.discover.view.model.container.currentState
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverViewModelProcessUpNextSessionsClosure1x1(
    private val viewModel: DiscoverViewModel,
    private val container: UpNextSessionsContainer,
    private val uiState: SessionsUiState,
    private val authState: AuthState,
) : FlowCollector<UpNextSessions> {
    override suspend fun emit(value: UpNextSessions) {
        val sessions =
            viewModel.discoverViewModelTransformer.transformUpNextSessions(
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
