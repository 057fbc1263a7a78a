/*
 * Builds a time-of-day filter over items that have a start and a stop time, measured in minutes
 * after midnight in filterZoneId. sourceData turns the items' times into one minute range that
 * fits all of them, snapped outward to 30-minute slots. filterPredicate returns a lambda that
 * keeps items starting and stopping inside the chosen range. Values that are not an IntRange, and
 * items that are not TemporalFilterable, always pass.
 */
package com.pritelor.library.feature.filters.domain

import com.pritelor.library.feature.filters.api.domain.Filterable
import com.pritelor.library.feature.filters.api.domain.TemporalFilterable
import com.pritelor.library.feature.filters.types.FilterType
import io.reactivex.Observable
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlin.math.ceil

abstract class TemporalFilter(
    override val title: String,
    protected open val temporalFilterableSource: Observable<List<TemporalFilterable>>,
    protected val filterZoneId: ZoneId = ZoneId.systemDefault()
) :
    Filter<IntRange, IntRange> {

    override val filterType: FilterType = FilterType.TemporalFilterType

    /**
     * The full day, 0..1440; filterPredicate treats a selected last of 1440 or more as "no upper
     * limit".
     */
    override val defaultValue = IntRange(0, MINUTES_IN_DAY)

    /**
     * Each stop is measured from its start's midnight, so a stop after midnight exceeds 1440 and
     * is capped. Example: 09:10–10:05 gives slot 550/30=18 and ceil(605/30)=21, so the range is
     * 540..630. An empty list yields 0..1440.
     */
    override val sourceData: Observable<IntRange>
        get() = temporalFilterableSource
            .map { temporalList ->
                temporalList.mapNotNull { it.timeStart.withZoneSameInstant(filterZoneId).truncatedTo(ChronoUnit.DAYS)?.let { day ->
                    ChronoUnit.MINUTES.between(day, it.timeStart.withZoneSameInstant(filterZoneId)).toInt() / INTERVAL_MINUTES to
                        ceil(
                            ChronoUnit.MINUTES.between(
                                day,
                                it.timeStop.withZoneSameInstant(filterZoneId)
                            ).toDouble() / INTERVAL_MINUTES
                        ).toInt()
                } }
            }
            .map { minMaxList ->
                (minMaxList.map { it.first }.minOrNull() ?: 0) * INTERVAL_MINUTES to (minOf(
                    (minMaxList.map { it.second }.maxOrNull() ?: (MINUTES_IN_DAY / INTERVAL_MINUTES)) * INTERVAL_MINUTES,
                    MINUTES_IN_DAY
                ))
            }
            .map { IntRange(it.first, it.second) }

    override fun filterPredicate(filterValue: Any?): ((Filterable) -> Boolean) {
        // These caches belong to one returned predicate and its one filterValue, so the bounds
        // cached per day always match that range.
        val lowerTimes = mutableMapOf<ZonedDateTime, ZonedDateTime>()
        val upperTimes = mutableMapOf<ZonedDateTime, ZonedDateTime>()
        val convertedDays = mutableMapOf<ZonedDateTime, ZonedDateTime>()
        val zonedTimes = mutableMapOf<ZonedDateTime, ZonedDateTime>()
        return predicate@{ filterable: Filterable ->
            if (filterValue !is IntRange) return@predicate true
            if (filterable !is TemporalFilterable) return@predicate true

            val timeStart = zonedTimes[filterable.timeStart] ?: filterable.timeStart.withZoneSameInstant(filterZoneId).apply {
                zonedTimes[filterable.timeStart] = this
            }
            val timeStop = zonedTimes[filterable.timeStop] ?: filterable.timeStop.withZoneSameInstant(filterZoneId).apply {
                zonedTimes[filterable.timeStop] = this
            }

            // The day comes from timeStart alone, so a stop on a later day is checked against the
            // start day's bounds.
            val convertedDate = convertedDays[filterable.timeStart] ?: filterable.timeStart.withZoneSameInstant(filterZoneId).truncatedTo(ChronoUnit.DAYS).apply {
                convertedDays[filterable.timeStart] = this
            }

            val lower = lowerTimes[convertedDate] ?: convertedDate.plusMinutes(filterValue.first.toLong()).apply {
                lowerTimes[convertedDate] = this
            }
            val upper = upperTimes[convertedDate] ?: convertedDate.plusMinutes(filterValue.last.toLong()).apply {
                upperTimes[convertedDate] = this
            }

            // The start must not precede the lower bound; the stop must not pass the upper bound
            // unless the selected range reaches the end of the day.
            lower.isBefore(timeStart)
                .or(lower.isEqual(timeStart))
                .and(upper.isAfter(timeStop).or(upper.isEqual(timeStop)).or(filterValue.last >= defaultValue.last))
        }
    }

    companion object {
        const val MINUTES_IN_DAY = 1440
        /**
         * Slot width that sourceData uses to round bounds; 1440 divides evenly by it.
         */
        const val INTERVAL_MINUTES = 30
    }
}
