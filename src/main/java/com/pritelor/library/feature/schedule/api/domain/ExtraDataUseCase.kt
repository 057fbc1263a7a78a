package com.pritelor.library.feature.schedule.api.domain

import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.ObservableTransformer

/**
 * Decorates the schedule's items with their extra data
 */
interface ExtraDataUseCase : ObservableTransformer<List<TemporalScheduleItem>, List<TemporalScheduleItem>>
