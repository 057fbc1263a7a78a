package com.pritelor.library.feature.discover.domain

import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.library.feature.discover.domain.model.upnext.UpNextSessions
import com.pritelor.library.feature.schedule.api.domain.AllTemporalItemsUseCase
import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase
import com.pritelor.library.feature.schedule.api.domain.ScheduleListFilter
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.domain.ScheduleListGrouperByDay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow
import java.time.ZonedDateTime

/**
 * [GetDiscoverUpNextSessionsUseCase] on the schedule's items: those of the agenda ([agendaFilter]) that are on
 * now ([TimeframeType.NOW]), later on the same day ([TimeframeType.TODAY]) or not over yet ([TimeframeType.UPCOMING]),
 * in time order, grouped by day
 */
class DefaultGetDiscoverUpNextSessionsUseCase(
    private val config: ScheduleConfig,
    private val allTemporalItemsUseCase: AllTemporalItemsUseCase,
    private val agendaFilter: ScheduleListFilter,
    private val extraDataUseCase: ExtraDataUseCase,
    private val actionsUseCase: ActionsUseCase<TemporalScheduleItem>
) : GetDiscoverUpNextSessionsUseCase {

    override fun getSessions(timeframe: TimeframeType, maxItems: Int?, currentDateTime: ZonedDateTime): Flow<UpNextSessions> {
        val now = currentDateTime.withZoneSameInstant(config.zoneId())
        var count = 0
        return allTemporalItemsUseCase.getAllItems()
            .compose(extraDataUseCase)
            .compose(actionsUseCase)
            .map<List<ScheduleItem>> { items -> items.filter { it.timeStop > now && it.isIn(timeframe, now) }.sortedBy { it.timeStart } }
            .compose(agendaFilter)
            .map { items ->
                count = items.size
                items.take(maxItems ?: items.size)
            }
            .compose(ScheduleListGrouperByDay())
            .map { UpNextSessions(count, it.toMap()) }
            .asFlow()
    }

    private fun TemporalScheduleItem.isIn(timeframe: TimeframeType, now: ZonedDateTime): Boolean = when (timeframe) {
        TimeframeType.NOW -> timeStart <= now
        TimeframeType.TODAY -> timeStart.withZoneSameInstant(now.zone).toLocalDate() == now.toLocalDate()
        TimeframeType.UPCOMING -> true
    }
}
