package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import io.reactivex.Observable

/**
 * The sessions the user may not open (locked by access restrictions), as schedule items
 */
open class LockedSessionUseCase(
    protected open val repository: ScheduleRepository,
    protected open val transformer: ScheduleSessionTransformer,
) : TemporalItemsUseCase {

    override fun getTemporalItems(): Observable<List<TemporalScheduleItem>> =
        repository.getLockedSessions()
            .map { sessions -> sessions.map { transformer.transform(it) } }
            .toObservable()
}
