/*
 * Dispatches each incoming view intent to the matching DiscoverViewModel method, so collecting an
 * intent flow with this collector turns screen events into view-model calls.
 */
package com.pritelor.library.feature.discover.view.model

import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverViewModelClosure1x1(
    private val viewModel: DiscoverViewModel,
) : FlowCollector<DiscoverViewIntent> {
    override suspend fun emit(value: DiscoverViewIntent) {
        // Load, AuthChange and Action pass only one field of the intent, while
        // ConsumeTakeOverAction and AttendeeJourneyChecklistStatus pass the whole intent.
        when (value) {
            is DiscoverViewIntent.Load -> {
                viewModel.load(value.discoverScreenId)
            }

            is DiscoverViewIntent.AuthChange -> {
                viewModel.auth(value.state)
            }

            is DiscoverViewIntent.Action -> {
                viewModel.invokeAction(value.actionModel)
            }

            is DiscoverViewIntent.ConsumeTakeOverAction -> {
                viewModel.takeOverActionConsumed(value)
            }

            is DiscoverViewIntent.AttendeeJourneyChecklistStatus -> {
                viewModel.updateActivityStatus(value)
            }
        }
    }
}
