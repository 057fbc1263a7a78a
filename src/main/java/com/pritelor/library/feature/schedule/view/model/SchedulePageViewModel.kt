package com.pritelor.library.feature.schedule.view.model

import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.api.domain.model.PageType

/**
 * A page (tab) of the schedule: its rows by id, each row's position and the id at each position; [allFiltered]
 * when the page has sessions but the filters left none
 */
data class SchedulePageViewModel(
    val name: String,
    val items: LinkedHashMap<Any, ScheduleViewModel>,
    val positionMap: Map<Any, Int>,
    val indexPositionMap: Map<Int, Any>,
    val pageType: PageType,
    val filterId: String?,
    val authState: AuthState,
    val allFiltered: Boolean,
)
