package com.pritelor.library.feature.schedule.view.model

import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.api.domain.model.PageType

/**
 * A page (tab) of the schedule: its rows by id, each row's position and the id at each position; [allFiltered]
 * when the page has sessions but the filters left none; [authState] only for a page that needs a signed-in user
 */
data class SchedulePageViewModel(
    val name: String,
    val scheduleMap: LinkedHashMap<Any, ScheduleViewModel>,
    val scheduleIdIndexMap: Map<Any, Int>,
    val scheduleIndexIdMap: Map<Int, Any>,
    val pageType: PageType,
    val filterId: String?,
    val authState: AuthState?,
    val allFiltered: Boolean,
) {
    /** The rows in list order */
    val items: List<ScheduleViewModel>
        get() = scheduleMap.values.toList()

    /** Whether [other] shows the same rows in the same order */
    fun sameAs(other: SchedulePageViewModel): Boolean {
        return pageType == other.pageType && scheduleMap == other.scheduleMap &&
            scheduleIdIndexMap == other.scheduleIdIndexMap
    }
}
