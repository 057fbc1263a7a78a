/*
 * Acts as a predicate over ActionModel that is true when the view model's action registry reports
 * that the action can take over.
 */
package com.pritelor.library.feature.discover.view.model

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.canTakeOver

internal class DiscoverViewModelInvokeActionClosure1x2(
    private val viewModel: DiscoverViewModel,
) : (ActionModel) -> Boolean {
    override fun invoke(actionModel: ActionModel): Boolean = viewModel.actionRegistry.canTakeOver(actionModel)
}
