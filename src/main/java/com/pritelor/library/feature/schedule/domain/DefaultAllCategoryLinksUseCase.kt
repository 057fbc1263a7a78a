package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.data.model.CategoryLink
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import io.reactivex.Observable

open class DefaultAllCategoryLinksUseCase(protected open val repository: ScheduleRepository) : AllCategoryLinksUseCase {
    override fun getAllCategoryLinks(): Observable<List<CategoryLink>> =
        repository.getAllSessionCategoryLinks().toObservable()
}
