package com.pritelor.library.feature.schedule.api.domain

import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import io.reactivex.ObservableTransformer

/**
 * Adds items (gaps, banners ...) to a schedule list
 */
interface ScheduleListAugmenter : ObservableTransformer<List<ScheduleItem>, List<ScheduleItem>>
