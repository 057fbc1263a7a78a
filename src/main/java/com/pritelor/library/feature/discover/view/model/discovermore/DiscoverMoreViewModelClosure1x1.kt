/*
 * Dispatches each collected view intent to one view model method. Load, Action,
 * ConsumeTakeOverAction and ChangeActivityStatus each map to one call, and the else branch
 * silently drops any other intent type.
 */
package com.pritelor.library.feature.discover.view.model.discovermore

import com.pritelor.library.feature.discover.view.discovermore.DiscoverMoreViewIntent
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverMoreViewModelClosure1x1(private val viewModel: DiscoverMoreViewModel) : FlowCollector<DiscoverMoreViewIntent> {

    override suspend fun emit(intent: DiscoverMoreViewIntent) {
        when (intent) {
            is DiscoverMoreViewIntent.Load -> viewModel.load(intent.discoverMore)
            is DiscoverMoreViewIntent.Action -> viewModel.invokeAction(intent.actionModel)
            is DiscoverMoreViewIntent.ConsumeTakeOverAction -> viewModel.takeOverActionConsumed(intent)
            is DiscoverMoreViewIntent.ChangeActivityStatus -> viewModel.updateActivityStatus(intent)
            else -> {}
        }
    }
}
