package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.Observable

/**
 * One source of the schedule's items
 */
interface TemporalItemsUseCase {
    fun getTemporalItems(): Observable<List<TemporalScheduleItem>>
}
