package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.domain.model.DefaultEventDay
import com.pritelor.library.feature.schedule.domain.model.EventDay
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * Every day that has an item, in order
 */
open class DefaultAllDaysUseCase : AllDaysUseCase {
    override fun apply(upstream: Observable<List<ScheduleItem>>): ObservableSource<List<EventDay>> =
        upstream.map { items ->
            items.mapNotNull { it.day }.distinct().sorted().map { DefaultEventDay(it, hasSessions = true) }
        }
}
