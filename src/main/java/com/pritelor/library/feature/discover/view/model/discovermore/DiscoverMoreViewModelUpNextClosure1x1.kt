/*
 * Collects up-next sessions, turns them into a session list with the view model's transformer, and
 * writes them into a copy of the captured sessions container.
 */
package com.pritelor.library.feature.discover.view.model.discovermore

import com.pritelor.library.feature.discover.domain.model.upnext.UpNextSessions
import com.pritelor.library.feature.discover.view.model.container.currentState
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverMoreViewModelUpNextClosure1x1(
    private val viewModel: DiscoverMoreViewModel,
    private val container: SessionsUiState
) : FlowCollector<UpNextSessions> {

    override suspend fun emit(upNextSessions: UpNextSessions) {
        val sessionList = viewModel.discoverViewModelTransformer.transformUpNextSessions(upNextSessions)

        // currentState is recomputed from the new list on every emission, and sessions is stored
        // as a new mutable copy of that list.
        viewModel._state.value = viewModel._state.value.copy(
            container = container.copy(
                currentState = sessionList.currentState(),
                sessions = sessionList.toMutableList()
            )
        )
    }
}
