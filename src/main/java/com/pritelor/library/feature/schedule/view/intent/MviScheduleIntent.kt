package com.pritelor.library.feature.schedule.view.intent

import com.pritelor.actions.api.ActionModel
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.view.model.position.PositionViewModel
import com.pritelor.mvi.intent.MviIntent

/**
 * What the schedule screen asks of its view model
 */
sealed class MviScheduleIntent : MviIntent {

    /** Load the schedule's pages and days */
    object Load : MviScheduleIntent()

    /** The user moved to a page, a day or a row */
    data class UpdatePosition(val position: PositionViewModel) : MviScheduleIntent()

    /** The user's sign-in state changed, or a sign-in is asked for */
    data class AuthChange(val authState: AuthState) : MviScheduleIntent()

    /** An action of a row was clicked */
    data class Action(val actionModel: ActionModel) : MviScheduleIntent()

    /** The take-over of [current] is done, leaving the action as [next] */
    data class ConsumeTakeOverAction(val current: ActionModel, val next: ActionModel) : MviScheduleIntent()
}
