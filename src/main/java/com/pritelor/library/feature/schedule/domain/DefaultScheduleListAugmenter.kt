/*
 * Returns the schedule item stream exactly as received, so applying this augmenter adds, removes
 * or reorders no items.
 */
package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.ScheduleListAugmenter
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem

import io.reactivex.Observable
import io.reactivex.ObservableSource

class DefaultScheduleListAugmenter : ScheduleListAugmenter {

    override fun apply(upstream: Observable<List<ScheduleItem>>): ObservableSource<List<ScheduleItem>> {
        return upstream
    }
}
