/*
 * Defines the closed set of intents the discover view can send, so a `when` over
 * DiscoverViewIntent can be exhaustive without an else branch.
 */
package com.pritelor.library.feature.discover.view.model

import com.pritelor.actions.api.ActionModel
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.schedule.api.domain.model.AuthState

sealed class DiscoverViewIntent {
    /**
     * The id is nullable, so whoever handles Load must cope with no screen id.
     */
    data class Load(val discoverScreenId: String?) : DiscoverViewIntent()
    data class Action(val actionModel: ActionModel) : DiscoverViewIntent()
    data class AuthChange(val state: AuthState) : DiscoverViewIntent()
    /**
     * Carries both the status to set and the status to restore; undo defaults to false and
     * activityTitle to empty.
     */
    data class AttendeeJourneyChecklistStatus(
        val activityId: String,
        val activityTitle: String = "",
        val activityStatus: ActivityStatus,
        val undoActivityStatus: ActivityStatus,
        val attendeeJourneyUiState: AttendeeJourneyUiState,
        val maxVisibleCount: Int,
        val undo: Boolean = false
    ) : DiscoverViewIntent()

    /**
     * Holds two actions together: the take-over action and the action that follows it.
     */
    data class ConsumeTakeOverAction(
        val takeOverAction: ActionModel,
        val nextAction: ActionModel
    ) :
        DiscoverViewIntent()
}
