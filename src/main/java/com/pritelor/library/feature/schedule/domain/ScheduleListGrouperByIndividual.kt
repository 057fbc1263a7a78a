package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.ScheduleListGrouper
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup
import com.pritelor.library.feature.schedule.domain.model.IndividualSessionGroup
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * Puts each item in a section of its own, in the list's order
 */
internal open class ScheduleListGrouperByIndividual : ScheduleListGrouper {
    override fun apply(
        upstream: Observable<List<ScheduleItem>>,
    ): ObservableSource<Map<out SessionGroup, List<ScheduleItem>>> =
        upstream.map { sessions -> sessions.groupBy { IndividualSessionGroup(it.id) } }
}
