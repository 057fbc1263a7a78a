package com.pritelor.library.feature.schedule.api.domain

import com.pritelor.library.feature.schedule.api.domain.model.Page
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import io.reactivex.ObservableTransformer

/**
 * Makes the schedule's pages from its items, one for each of [pageUseCases]
 */
interface PagesUseCase : ObservableTransformer<List<ScheduleItem>, List<Page>> {
    val pageUseCases: List<PageUseCase>
}
