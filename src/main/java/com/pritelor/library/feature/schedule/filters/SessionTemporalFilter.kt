/*
 * Declares the time-based session filter. It hands TemporalFilter the semantics title, a session
 * stream and a zone, which defaults to the system zone, under a fixed name.
 */
package com.pritelor.library.feature.schedule.filters

import com.pritelor.library.feature.filters.domain.TemporalFilter
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics

import io.reactivex.Observable

import java.time.ZoneId

/**
 * The identity map emits each list unchanged; it only adjusts the stream's static type for
 * TemporalFilter.
 */
class SessionTemporalFilter(
        semantics: ScheduleSemantics,
        temporalFilterableSource: Observable<List<TemporalScheduleItem>>,
        filterZoneId: ZoneId = ZoneId.systemDefault()
) : TemporalFilter(
        semantics.temporalFilterTitle,
        temporalFilterableSource.map { it },
        filterZoneId) {

    override val name: String
        get() = FILTER_NAME

    companion object {
        const val FILTER_NAME = "SessionTemporalFilter"
    }
}
