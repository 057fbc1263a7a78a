/*
 * Re-renders one loaded Discover response each time a new auth state arrives. Both are handed to
 * processResponseToUiState, so the screen follows the latest login status.
 */
package com.pritelor.library.feature.discover.view.model

import com.pritelor.library.feature.discover.domain.model.Discover
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverViewModelLoadClosure1x1(
    private val viewModel: DiscoverViewModel,
    private val discoverData: Discover,
) : FlowCollector<AuthState> {
    override suspend fun emit(value: AuthState) {
        viewModel.processResponseToUiState(discoverData, value)
    }
}
