/*
 * Groups each emitted schedule list by the first letter of each item's name. groupBy keeps groups
 * in the order their first item appears.
 */
package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.ScheduleListGrouper
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.domain.model.AlphaSessionGroup
import com.pritelor.library.feature.schedule.domain.model.TbaSessionGroup
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.util.Locale

internal open class ScheduleListGrouperByAlpha : ScheduleListGrouper {
    override fun apply(
        upstream: Observable<List<ScheduleItem>>,
    ): ObservableSource<Map<out SessionGroup, List<ScheduleItem>>> =
        upstream.map { sessions ->
            sessions.groupBy(keySelector = getKeySelector())
        }

    /**
     * Open, so subclasses can swap the key. The selector is fetched again for each emitted list.
     */
    open fun getKeySelector(): (ScheduleItem) -> SessionGroup = { scheduleItem ->
        when (scheduleItem) {
            is TemporalScheduleItem -> {
                // The name is uppercased in Locale.ROOT so that "a" and "A" share a group. An
                // empty name or a non-temporal item falls into TbaSessionGroup.
                val alpha = scheduleItem.name.uppercase(Locale.ROOT).firstOrNull()
                val sessionGroup = alpha?.let { AlphaSessionGroup(alpha) } ?: TbaSessionGroup
                sessionGroup
            }
            else -> TbaSessionGroup
        }
    }
}
