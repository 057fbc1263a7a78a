package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import io.reactivex.Observable

/**
 * The user's private sessions (personal times), as schedule items
 */
open class PrivateSessionUseCase(
    protected open val repository: ScheduleRepository,
    protected open val transformer: ScheduleSessionTransformer,
) : TemporalItemsUseCase {

    override fun getTemporalItems(): Observable<List<TemporalScheduleItem>> =
        repository.getPrivateSessions()
            .map { sessions -> sessions.map { transformer.transform(it) } }
            .toObservable()
}
