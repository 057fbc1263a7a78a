package com.pritelor.library.feature.schedule.view.intent

import com.pritelor.actions.api.ActionModel
import com.pritelor.library.feature.schedule.api.data.model.SessionsFilter
import com.pritelor.mvi.intent.MviIntent

/**
 * What a list of sessions (the sessions screen) asks of its view model
 */
sealed class MviScheduleListIntent : MviIntent {

    /** Nothing to load yet: the list has not been given its filter */
    object Wait : MviScheduleListIntent()

    /** Load the sessions that [filter] selects */
    data class Load(val filter: SessionsFilter) : MviScheduleListIntent()

    /** An action of a row was clicked */
    data class Action(val actionModel: ActionModel) : MviScheduleListIntent()

    /** The take-over of [takeOverAction] is done, leaving the action as [nextAction] */
    data class ConsumeTakeOverAction(val takeOverAction: ActionModel, val nextAction: ActionModel) : MviScheduleListIntent()

    /** The user scrolled the list to [position] */
    data class UpdateListPosition(val position: Int) : MviScheduleListIntent()
}
