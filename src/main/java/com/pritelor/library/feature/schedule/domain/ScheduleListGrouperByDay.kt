/*
 * Groups each emitted schedule list by item day, in the order each day first appears.
 */
package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.ScheduleListGrouper
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup
import com.pritelor.library.feature.schedule.domain.model.DaySessionGroup
import com.pritelor.library.feature.schedule.domain.model.TbaSessionGroup
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal open class ScheduleListGrouperByDay : ScheduleListGrouper {
    override fun apply(
        upstream: Observable<List<ScheduleItem>>,
    ): ObservableSource<Map<out SessionGroup, List<ScheduleItem>>> =
        upstream.map { sessions ->
            sessions.groupBy(keySelector = getKeySelector())
        }

    /**
     * Items with a null day go into TbaSessionGroup. All others are keyed by a DaySessionGroup
     * built from their day.
     */
    open fun getKeySelector(): (ScheduleItem) -> SessionGroup = { scheduleItem ->
        scheduleItem.day?.let { day ->
            DaySessionGroup(day)
        } ?: TbaSessionGroup
    }
}
