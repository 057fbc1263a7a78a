/*
 * Snapshot of the schedule screen's state, holding the loading, data and error fields required by
 * MviDataState. It also carries position data, a data-changed flag, the take-over action queue,
 * the auth state and an optional initializer.
 */
package com.pritelor.library.feature.schedule.view.state

import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.view.init.ScheduleInitializer
import com.pritelor.library.feature.schedule.view.model.ScheduleDataViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionDataViewModel

/**
 * The defaults describe an idle, unauthenticated screen with nothing loaded.
 */
data class ScheduleViewState(
    override val loading: Boolean = false,
    override val data: ScheduleDataViewModel? = null,
    override val error: Throwable? = null,
    val positionData: PositionDataViewModel? = null,
    val dataChanged: Boolean = false,
    val takeOverRenderState: TakeOverRenderState = TakeOverRenderState.Empty,
    val authState: AuthState = AuthState.NOT_AUTHENTICATED,
    val initializer: ScheduleInitializer? = null,
) : MviDataState<ScheduleDataViewModel>
