/*
 * Collects action models and appends each one to the take-over render state with its plus
 * operator, leaving the container unchanged.
 */
package com.pritelor.library.feature.discover.view.model.discovermore

import com.pritelor.actions.api.ActionModel
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverMoreViewModelInvokeActionClosure1x3(private val viewModel: DiscoverMoreViewModel) : FlowCollector<ActionModel> {

    override suspend fun emit(value: ActionModel) {
        // Both the base state and the take-over state are read through the public state, while the
        // write goes to the backing _state.
        viewModel._state.value = viewModel.state.value.copy(
            takeOverRenderState = viewModel.state.value.takeOverRenderState + value
        )
    }
}
