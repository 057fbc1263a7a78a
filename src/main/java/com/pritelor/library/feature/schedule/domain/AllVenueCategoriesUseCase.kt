package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.data.model.Category
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import io.reactivex.Observable

/**
 * The venue categories shown in the filters
 */
open class AllVenueCategoriesUseCase(protected val repository: ScheduleRepository) {
    open fun getAllCategories(): Observable<List<Category>> = repository.getVenueCategories().toObservable()
}
