package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import io.reactivex.Observable

/**
 * The schedule's public sessions, as schedule items
 */
open class AllSessionUseCase(
    protected open val repository: ScheduleRepository,
    protected open val transformer: ScheduleSessionTransformer,
) : TemporalItemsUseCase {

    override fun getTemporalItems(): Observable<List<TemporalScheduleItem>> =
        repository.getAllSessions()
            .map { sessions -> sessions.map { transformer.transform(it) } }
            .toObservable()
}
