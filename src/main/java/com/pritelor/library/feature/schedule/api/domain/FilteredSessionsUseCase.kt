package com.pritelor.library.feature.schedule.api.domain

import com.pritelor.library.feature.schedule.api.data.model.SessionsFilter
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.Observable

interface FilteredSessionsUseCase {
    fun getFilteredSessions(filter: SessionsFilter): Observable<List<TemporalScheduleItem>>
}
