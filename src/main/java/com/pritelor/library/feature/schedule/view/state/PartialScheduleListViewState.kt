package com.pritelor.library.feature.schedule.view.state

import com.pritelor.actions.api.ActionModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.mvi.model.MviPartialState

/**
 * The changes of a list of sessions' [ScheduleListViewState]
 */
sealed class PartialScheduleListViewState : MviPartialState<ScheduleListViewState>() {

    class Loading : PartialScheduleListViewState() {
        override fun reduce(previousState: ScheduleListViewState): ScheduleListViewState {
            return ScheduleListViewState(loading = true, position = previousState.position)
        }
    }

    class Empty : PartialScheduleListViewState() {
        override fun reduce(previousState: ScheduleListViewState): ScheduleListViewState {
            return ScheduleListViewState(data = null, takeOverRenderState = previousState.takeOverRenderState.nextState())
        }
    }

    data class Error(private val reason: Throwable) : PartialScheduleListViewState() {
        override fun reduce(previousState: ScheduleListViewState): ScheduleListViewState {
            return ScheduleListViewState(error = reason)
        }
    }

    data class Data(private val data: List<ScheduleViewModel>) : PartialScheduleListViewState() {
        override fun reduce(previousState: ScheduleListViewState): ScheduleListViewState {
            return ScheduleListViewState(
                data = data,
                position = previousState.position,
                takeOverRenderState = previousState.takeOverRenderState.nextState()
            )
        }
    }

    data class Position(private val position: Int) : PartialScheduleListViewState() {
        override fun reduce(previousState: ScheduleListViewState): ScheduleListViewState {
            return previousState.copy(position = position, takeOverRenderState = previousState.takeOverRenderState.nextState())
        }
    }

    data class AddTakeOverAction(private val actionModel: ActionModel) : PartialScheduleListViewState() {
        override fun reduce(previousState: ScheduleListViewState): ScheduleListViewState {
            return previousState.copy(takeOverRenderState = previousState.takeOverRenderState + actionModel)
        }
    }

    data class TakeOverActionConsumed(private val actionModel: ActionModel) : PartialScheduleListViewState() {
        override fun reduce(previousState: ScheduleListViewState): ScheduleListViewState {
            return previousState.copy(takeOverRenderState = previousState.takeOverRenderState - actionModel)
        }
    }
}
