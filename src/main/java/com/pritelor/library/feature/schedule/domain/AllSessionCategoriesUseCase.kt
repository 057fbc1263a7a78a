package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.data.model.Category
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import io.reactivex.Observable

/**
 * The session categories shown in the filters
 */
open class AllSessionCategoriesUseCase(protected val repository: ScheduleRepository) {
    open val allCategories: Observable<List<Category>>
        get() = repository.getSessionCategories().toObservable()
}
