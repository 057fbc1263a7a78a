package com.pritelor.library.feature.schedule.api.domain

import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.Observable

/**
 * All the schedule's items of every source, in time order
 */
interface AllTemporalItemsUseCase {
    fun getAllItems(): Observable<List<TemporalScheduleItem>>
}
