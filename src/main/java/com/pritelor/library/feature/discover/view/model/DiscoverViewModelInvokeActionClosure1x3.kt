/*
 * Appends each collected action to the success state's takeOverRenderState and publishes the copy
 * through the view model's mutable state.
 */
package com.pritelor.library.feature.discover.view.model

import com.pritelor.actions.api.ActionModel
import com.pritelor.library.feature.discover.view.model.discover.DiscoverUiState
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverViewModelInvokeActionClosure1x3(
    private val viewModel: DiscoverViewModel,
) : FlowCollector<ActionModel> {
    override suspend fun emit(value: ActionModel) {
        // This assumes the screen is already in the Success state, because any other state makes
        // the cast throw.
        val state = viewModel.state.value as DiscoverUiState.Success
        viewModel._state.value =
            state.copy(
                takeOverRenderState = state.takeOverRenderState + value,
            )
    }
}
