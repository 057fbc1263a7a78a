package com.pritelor.library.feature.schedule.api.domain

import com.pritelor.library.feature.schedule.api.domain.model.Page
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.PageType
import io.reactivex.ObservableTransformer

/**
 * Makes one page of the schedule from its items
 */
interface PageUseCase : ObservableTransformer<List<ScheduleItem>, Page> {
    val pageType: PageType
}
