/*
 * Turns each schedule event into a partial state whose reduce builds the next ScheduleViewState
 * from the previous one. Empty, Loading and Error build a new state from defaults. Data, Position,
 * AuthStateChange and the two take-over actions copy or carry over parts of the previous state.
 * The initializer is passed along by Empty and Loading, used once by Data to place the position,
 * and then set to null.
 */
package com.pritelor.library.feature.schedule.view.state

import com.pritelor.actions.api.ActionModel
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.view.model.ScheduleDataViewModel
import com.pritelor.library.feature.schedule.view.model.SchedulePageViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionDataViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionUpdater
import com.pritelor.mvi.model.MviPartialState
import java.io.Serializable

sealed class PartialScheduleViewState : MviPartialState<ScheduleViewState>(), Serializable {

  class Empty : PartialScheduleViewState() {

    override fun reduce(previousState: ScheduleViewState): ScheduleViewState {
      // Drops data, position and error but keeps the initializer, so a later Data can still use it
      // to place the position.
      return ScheduleViewState(data = null, initializer = previousState.initializer)
    }
  }

  class Loading : PartialScheduleViewState() {

    override fun reduce(previousState: ScheduleViewState): ScheduleViewState {
      return ScheduleViewState(loading = true, initializer = previousState.initializer)
    }
  }

  data class Error(private val reason: Throwable) : PartialScheduleViewState() {

    override fun reduce(previousState: ScheduleViewState): ScheduleViewState {
      // Built from defaults only, so the initializer, the data and the position are all lost.
      return ScheduleViewState(error = reason)
    }
  }

  data class Data(
    private val data: ScheduleDataViewModel,
    private val positionUpdater: PositionUpdater,
    private val authState: AuthState
  ) : PartialScheduleViewState() {

    /**
     * Position is computed from the old data, the new data, the old position and the initializer.
     * The initializer is then cleared so it is used only once. dataChanged=true marks new content
     * for the view.
     */
    override fun reduce(previousState: ScheduleViewState): ScheduleViewState {
      return ScheduleViewState(
        loading = false,
        data = data,
        error = null,
        positionData = positionUpdater.updateData(previousState.data, data,
            previousState.positionData, previousState.initializer),
        dataChanged = true,
        takeOverRenderState = previousState.takeOverRenderState.nextState(),
        authState = authState,
        initializer = null
      )
    }
  }

  data class Position(private val positionUpdater: PositionUpdater): PartialScheduleViewState() {

    override fun reduce(previousState: ScheduleViewState): ScheduleViewState {
      // Keeps the current data and only recomputes the position from it, so dataChanged is false.
      return previousState.copy(
        positionData = positionUpdater.update(previousState.data, previousState.positionData),
        dataChanged = false,
        takeOverRenderState = previousState.takeOverRenderState.nextState()
      )
    }
  }

  data class AuthStateChange(val newAuthState: AuthState) : PartialScheduleViewState() {

    override fun reduce(previousState: ScheduleViewState): ScheduleViewState {
      // Only pages that already had an auth state take the new one; pages with null stay null.
      // setHeight is cleared and the data is flagged as changed.
      return previousState.copy(
        data = previousState.data?.copy(
            pages = previousState.data.pages.map { page ->
              page.copy(
                authState = if (page.authState != null) { newAuthState } else { null }
              )
            }
        ),
        positionData = previousState.positionData?.copy(setHeight = null),
        dataChanged = true,
        takeOverRenderState = previousState.takeOverRenderState.nextState(),
        authState = newAuthState
      )
    }
  }

  data class AddTakeOverAction(val actionModel: ActionModel) : PartialScheduleViewState() {
    override fun reduce(previousState: ScheduleViewState): ScheduleViewState {
      // The action is added to the take-over render state. setHeight is cleared and the data is
      // not flagged as changed.
      return previousState.copy(
          positionData = previousState.positionData?.copy(setHeight = null),
          dataChanged = false,
          takeOverRenderState = previousState.takeOverRenderState + actionModel
      )
    }
  }

  data class TakeOverActionConsumed(val actionModel: ActionModel) : PartialScheduleViewState() {

    override fun reduce(previousState: ScheduleViewState): ScheduleViewState {
      // Removes the consumed action from the take-over render state and clears setHeight.
      return previousState.copy(
          positionData = previousState.positionData?.copy(setHeight = null),
          dataChanged = false,
          takeOverRenderState = previousState.takeOverRenderState - actionModel
      )
    }
  }

  /**
   * Equality goes by runtime class only, so any two Empty or Loading instances are equal. The data
   * subclasses generate their own field-based equals and hashCode.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    return true
  }

  override fun hashCode(): Int {
    return javaClass.hashCode()
  }
}
