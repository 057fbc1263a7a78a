/*
 * Predicate that returns the action registry's canTakeOver answer for a given action model, so
 * callers can filter actions by it.
 */
package com.pritelor.library.feature.discover.view.model.discovermore

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.canTakeOver

internal class DiscoverMoreViewModelInvokeActionClosure1x2(private val viewModel: DiscoverMoreViewModel) : (ActionModel) -> Boolean {

    override fun invoke(actionModel: ActionModel): Boolean {
        return viewModel.actionRegistry.canTakeOver(actionModel)
    }
}
