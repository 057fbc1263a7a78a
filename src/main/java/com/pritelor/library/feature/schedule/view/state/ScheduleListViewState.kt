/*
 * Holds the schedule list screen state. Every field has a default, so the no-argument constructor
 * gives a not-loading state with no data, no error, no position and an empty take-over state.
 */
package com.pritelor.library.feature.schedule.view.state

import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.mvi.model.MviDataState

data class ScheduleListViewState constructor(
  override val loading: Boolean = false,
  override val data: List<ScheduleViewModel>? = null,
  override val error: Throwable? = null,
  val position: Int? = null,
  val takeOverRenderState: TakeOverRenderState = TakeOverRenderState.Empty
) : MviDataState<List<ScheduleViewModel>>
