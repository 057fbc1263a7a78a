package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.data.model.CategoryLink
import io.reactivex.Observable

/**
 * The links of the sessions to their categories
 */
interface AllCategoryLinksUseCase {
    fun getAllCategoryLinks(): Observable<List<CategoryLink>>
}
