/*
 * Defines the closed set of UI events for the discover-more screen, each carrying the data a
 * handler needs.
 */
package com.pritelor.library.feature.discover.view.discovermore

import com.pritelor.actions.api.ActionModel
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.view.init.DiscoverMore
import com.pritelor.library.feature.discover.view.model.discovermore.DiscoverMoreUiState

/*
 * Events triggered from the UI
 */
sealed class DiscoverMoreViewIntent {
    data class Load(val discoverMore: DiscoverMore) : DiscoverMoreViewIntent()
    data class Action(val actionModel: ActionModel) : DiscoverMoreViewIntent()
    /**
     * Pairs the take-over action with the action that should follow it, so both arrive in one
     * event.
     */
    data class ConsumeTakeOverAction(val takeOverAction: ActionModel, val nextAction: ActionModel) :
        DiscoverMoreViewIntent()

    /**
     * Holds the new status and the status to restore, plus the current UI state and a visible
     * count; undo is false unless set.
     */
    data class ChangeActivityStatus(
        val activityId: String,
        val activityTitle: String,
        val activityStatus: ActivityStatus,
        val undoActivityStatus: ActivityStatus,
        val discoverMoreUiState: DiscoverMoreUiState,
        val maxVisibleCount: Int,
        val undo: Boolean = false
    ) : DiscoverMoreViewIntent()
}
