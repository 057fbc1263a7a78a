/*
 * Groups the page, day and per-schedule positions with optional pending updates, user-chosen day
 * and schedule positions, and an optional height.
 */
package com.pritelor.library.feature.schedule.view.model.position

data class PositionDataViewModel(
    val pagePosition: PositionViewModel.Page,
    val dayPosition: PositionViewModel.Day,
    val schedulePositions: List<PositionViewModel.Schedule>,
    val updates: List<PositionUpdate<*>>? = null,
    val userDayPosition: PositionViewModel.Day? = null,
    val userSchedulePosition: PositionViewModel.Schedule? = null,
    val setHeight: Int? = null,
)
