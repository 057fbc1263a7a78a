package com.pritelor.library.feature.schedule.api.domain

import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import io.reactivex.ObservableTransformer

/**
 * Leaves in a schedule list only the items that its filters ([filterId]) let through
 */
interface ScheduleListFilter : ObservableTransformer<List<ScheduleItem>, List<ScheduleItem>> {
    val filterId: String?
}
