package com.pritelor.library.feature.schedule.api.domain

import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup
import io.reactivex.ObservableTransformer

/**
 * Groups a schedule list into its sections
 */
interface ScheduleListGrouper : ObservableTransformer<List<ScheduleItem>, Map<out SessionGroup, List<ScheduleItem>>>
