package com.pritelor.library.feature.today.domain

import com.pritelor.library.feature.schedule.api.domain.ScheduleListGrouper
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * Groups the Today list into today's and tomorrow's sections (of the time that [now] gives); a section with no
 * items gets the empty row
 */
internal class TodaySessionListGrouper(
    private val semantics: TodaySemantics,
    private val now: () -> ZonedDateTime,
) : ScheduleListGrouper {
    override fun apply(
        upstream: Observable<List<ScheduleItem>>,
    ): ObservableSource<Map<out SessionGroup, List<ScheduleItem>>> = upstream.map { items ->
        val today = now().truncatedTo(ChronoUnit.DAYS)
        listOf(
            TodaySessionListGroup(semantics.todayHeader, today),
            TodaySessionListGroup(semantics.tomorrowHeader, today.plusDays(1))
        ).associateWith { group ->
            items.filter {
                (it as? TemporalScheduleItem)?.timeStart?.withZoneSameInstant(group.day.zone)?.toLocalDate() ==
                        group.day.toLocalDate()
            }.ifEmpty { listOf(TodaySessionListEmpty(semantics.emptyDay, group.day)) }
        }
    }
}
