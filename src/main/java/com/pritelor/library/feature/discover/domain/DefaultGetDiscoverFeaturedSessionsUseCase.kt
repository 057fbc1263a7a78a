/*
 * Streams featured sessions for Discover: it queries the repository from discoverDate (or now) in
 * UTC with a limit one above maxItems, trims and transforms the results, then runs them through Rx
 * transformers for extra data, actions and day grouping. The untrimmed size rides alongside in a
 * local var and is packed with the grouped map into FeaturedSessions.
 */
package com.pritelor.library.feature.discover.domain

import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.library.feature.discover.domain.model.featured.FeaturedSessions
import com.pritelor.library.feature.schedule.api.data.model.SessionsFilter
import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import com.pritelor.library.feature.schedule.domain.ScheduleListGrouperByDay
import com.pritelor.library.feature.schedule.domain.ScheduleSessionTransformer
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable

class DefaultGetDiscoverFeaturedSessionsUseCase(
    private val scheduleRepository: ScheduleRepository,
    private val transformer: ScheduleSessionTransformer,
    private val extraDataUseCase: ExtraDataUseCase,
    private val actionsUseCase: ActionsUseCase<TemporalScheduleItem>
) : GetDiscoverFeaturedSessionsUseCase {

    override fun getFeaturedSessions(
        maxItems: Int?,
        discoverDate: ZonedDateTime?
    ): Flow<FeaturedSessions> {
        // Written in the first map and read in the last for the same emission; local to each call,
        // so calls don't share it.
        var count = 0
        // Limit is maxItems + 1: with maxItems 5 the query asks for 6; if 6 return, count is 6 but
        // 5 show, so the caller sees more exist. Null maxItems sends no limit.
        return scheduleRepository.getFeaturedSessionsWithLimit(
            SessionsFilter(
                null,
                (discoverDate ?: ZonedDateTime.now())
                    .withZoneSameInstant(ZoneOffset.UTC),
                null,
                maxItems?.plus(1)
            )
        ).map { results ->
            // Intentionally capture the full count, before trimming the list for display.
            count = results.size
            val display = if (maxItems != null) results.take(maxItems) else results
            display.map(transformer::transform)
        }.asObservable()
            .compose(extraDataUseCase)
            .compose(actionsUseCase)
            .compose(ScheduleListGrouperByDay())
            .map { data ->
                FeaturedSessions(
                    count = count,
                    sessions = data.toMap()
                )
            }.asFlow()
    }
}
