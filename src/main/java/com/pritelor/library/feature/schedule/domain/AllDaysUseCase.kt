package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.domain.model.EventDay
import io.reactivex.ObservableTransformer

/**
 * The days of the schedule's items
 */
interface AllDaysUseCase : ObservableTransformer<List<ScheduleItem>, List<EventDay>>
