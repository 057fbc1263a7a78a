/*
 * Inserts gap items into a schedule list to mark where a run of wrapped sessions
 * (FilteredScheduleItemDelegate around a TemporalScheduleItem) sits among a day's regular
 * sessions. apply decides for each emission whether to augment. addGaps makes one pass over the
 * list and keeps per-day and per-run state in local variables. Each gap goes at the spot where its
 * run began, shifted by the gaps already inserted.
 */
package com.pritelor.library.feature.schedule.domain

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.filters.domain.FiltersUseCase
import com.pritelor.library.feature.schedule.api.domain.ScheduleListAugmenter
import com.pritelor.library.feature.schedule.api.domain.model.FilteredScheduleItemDelegate
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.domain.model.DefaultScheduleGapItem
import com.pritelor.library.feature.schedule.domain.model.ScheduleLockedSessionItem
import com.pritelor.library.feature.schedule.domain.model.SchedulePrivateSessionItem
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.rxkotlin.Observables
import java.time.ZonedDateTime

internal class ScheduleGapListAugmenter(
    private val config: ScheduleConfig,
    val myAgendaFilterUseCase: FiltersUseCase? = null,
) : ScheduleListAugmenter {
    /**
     * When config hides gaps, upstream passes through unchanged. With a filter use case, each new
     * list or filter set is re-emitted, and gaps are added only while the easy filters are empty.
     * Without one, every list gets gaps.
     */
    override fun apply(
        upstream: Observable<List<ScheduleItem>>,
    ): ObservableSource<List<ScheduleItem>> {
        if (!config.agendaGapsVisible()) return upstream

        return myAgendaFilterUseCase?.let {
            Observables.combineLatest(upstream, myAgendaFilterUseCase.easyFilters())
                .map { (collection, filters) ->
                    if (filters.isEmpty()) addGaps(collection) else collection
                }
        } ?: upstream.map { scheduleList ->
            addGaps(scheduleList)
        }
    }

    /**
     * Example on one day: regular 9:00–10:00, wrapped 10:30–11:00, wrapped 11:00–12:00, then
     * regular 13:00–14:00. The second regular item closes the run, so a gap from 10:00 to 13:00
     * with sessionCount 2 goes in at index 1, ahead of both wrapped items.
     */
    private fun addGaps(scheduleList: List<ScheduleItem>): List<ScheduleItem> {
        val result = mutableListOf<ScheduleItem>()
        var counter = 0
        var totalSessionCount = 0
        var counterOfLockedSessions = 0
        var currentDay: ZonedDateTime? = null
        var blockStartTime: ZonedDateTime? = null
        var blockStopTime: ZonedDateTime? = null
        // Gaps inserted so far. result is longer than the input by this many items, so it is added
        // to gapStartIndex.
        var existingInsertIndex = 0
        var gapStartIndex = 0
        // Latest stop of the regular sessions since the last gap. A new gap starts here.
        var latestGapStopTime: ZonedDateTime? = null
        var maxStopTimeOfCurrentGroup: ZonedDateTime? = null
        var isPrevItemFromMyAgenda = false
        val originalSessionTimes = mutableListOf<Pair<ZonedDateTime, ZonedDateTime>>()

        fun resetGapState() {
            latestGapStopTime = null
            maxStopTimeOfCurrentGroup = null
            originalSessionTimes.clear()
        }

        fun addGap(
            gapDay: ZonedDateTime?,
            gapStopTime: ZonedDateTime?,
        ) {
            // A gap needs a regular item already counted on the day and pending wrapped sessions.
            // The state is reset whether or not a gap is added.
            if (gapDay != null && gapStopTime != null && counter > 0 && originalSessionTimes.isNotEmpty()) {
                // Sessions that end after gapStopTime are left out of sessionCount and cannot
                // supply the start.
                val currentDayOriginalSessionItems = originalSessionTimes.filter { it.second.isAfter(gapStopTime).not() }.sortedBy { it.first }
                // The start falls back in order: latest regular stop, earliest pending session
                // start, the day's first start, then the day itself.
                val gapStartTime = latestGapStopTime
                    ?: currentDayOriginalSessionItems.takeIf { it.isNotEmpty() }?.first()?.first
                    ?: blockStartTime
                    ?: gapDay

                val sessionCount = currentDayOriginalSessionItems.size

                // A zero-length or inverted interval, such as stop equal to start, adds nothing.
                if (sessionCount > 0 && gapStopTime.isAfter(gapStartTime)) {
                    result.add(
                        gapStartIndex + existingInsertIndex,
                        DefaultScheduleGapItem(
                            id = ObjectIdentifier(GAP_OBJECT_TYPE, "${gapStartTime.toOffsetDateTime()}-${gapStopTime.toOffsetDateTime()}"),
                            timeStart = gapStartTime,
                            timeStop = gapStopTime,
                            day = gapDay,
                            sessionCount = sessionCount,
                        )
                    )
                    existingInsertIndex++
                }
            }
            resetGapState()
        }

        scheduleList.forEachIndexed { index, scheduleItem ->
            val isGappyItem = scheduleItem is FilteredScheduleItemDelegate && (
                scheduleItem.scheduleItem is SchedulePrivateSessionItem ||
                    scheduleItem.scheduleItem is ScheduleLockedSessionItem
                )

            // The first dated item sets the starting day.
            if (currentDay == null) currentDay = scheduleItem.day

            // Plain temporal items count as regular. Wrapped private or locked items, wrapped
            // non-temporal items and undated items are copied through untouched.
            val (itemDay, item: TemporalScheduleItem, isFromMyAgenda) = when {
                scheduleItem.day == null -> {
                    result.add(scheduleItem)
                    return@forEachIndexed
                }
                scheduleItem is TemporalScheduleItem -> {
                    // The first item of a new day fails this test because currentDay still holds
                    // the old day. The day-change branch then sets counter to 1.
                    if (scheduleItem.day == currentDay) counter++
                    Triple(scheduleItem.day, scheduleItem, false)
                }
                isGappyItem -> {
                    result.add(scheduleItem)
                    return@forEachIndexed
                }
                scheduleItem is FilteredScheduleItemDelegate && scheduleItem.scheduleItem is TemporalScheduleItem -> {
                    counterOfLockedSessions++
                    Triple(scheduleItem.day, scheduleItem.scheduleItem as TemporalScheduleItem, true)
                }
                else -> {
                    result.add(scheduleItem)
                    return@forEachIndexed
                }
            }
            totalSessionCount++

            if (itemDay != currentDay) {
                // A day change closes the pending run at its latest wrapped stop. The stop is
                // capped at the new item's start if that is earlier. With no pending run, addGap
                // only resets the state.
                addGap(currentDay, (maxStopTimeOfCurrentGroup ?: blockStopTime ?: itemDay)?.let {
                    if (item.timeStart.isBefore(it)) item.timeStart else it
                })
                counter = if (isFromMyAgenda) 0 else 1
                blockStartTime = null
                blockStopTime = null
                currentDay = itemDay
            } else if (!isFromMyAgenda && isPrevItemFromMyAgenda) {
                // A regular item right after a wrapped one on the same day closes the run at the
                // regular item's start. This is why the example's gap ends at 13:00, not 12:00.
                addGap(currentDay, item.timeStart)
            }

            blockStartTime = blockStartTime ?: item.timeStart
            // Keeps the latest stop seen on the current day.
            blockStopTime = blockStopTime?.takeIf { !item.timeStop.isAfter(it) } ?: item.timeStop

            if (isFromMyAgenda) {
                // Sessions starting before the last regular session ends are not part of a gap.
                if (latestGapStopTime?.let { item.timeStart.isBefore(it) } == true) {
                    result.add(scheduleItem)
                    return@forEachIndexed
                }

                // The first wrapped item of a run fixes where its gap will be inserted.
                if (originalSessionTimes.isEmpty()) gapStartIndex = index
                if (maxStopTimeOfCurrentGroup == null || item.timeStop.isAfter(maxStopTimeOfCurrentGroup)) {
                    maxStopTimeOfCurrentGroup = item.timeStop
                }
                originalSessionTimes.add(Pair(item.timeStart, item.timeStop))
            } else if (latestGapStopTime == null || item.timeStop.isAfter(latestGapStopTime)) {
                latestGapStopTime = item.timeStop
            }

            result.add(scheduleItem)
            isPrevItemFromMyAgenda = isFromMyAgenda
        }

        // When every session is wrapped, including an empty list where 0 equals 0, no trailing gap
        // is added.
        val onlyMyAgendaSessions = totalSessionCount == counterOfLockedSessions
        if (onlyMyAgendaSessions.not()) {
            addGap(currentDay, (maxStopTimeOfCurrentGroup ?: blockStopTime ?: currentDay))
        }

        return result
    }
}
