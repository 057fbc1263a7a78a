package com.pritelor.library.feature.favorites.domain

import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import com.pritelor.library.feature.schedule.domain.ScheduleSessionTransformer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The sessions of the given types that the user of the event marked as favorites, as schedule items
 */
open class GetFavoriteSessionsUseCase(
    protected open val scheduleRepository: ScheduleRepository,
    protected open val scheduleSessionTransformer: ScheduleSessionTransformer
) {
    open operator fun invoke(eventCode: String?, types: List<String>): Flow<List<TemporalScheduleItem>> =
        scheduleRepository.getFavoriteSessions(eventCode, types)
            .map { sessions -> sessions.map(scheduleSessionTransformer::transform) }
}
