/*
 * Builds a list of pages by sharing one subscription to the schedule items among all page use
 * cases. It then combines their latest outputs in the order of pageUseCases.
 */
package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.PageUseCase
import com.pritelor.library.feature.schedule.api.domain.PagesUseCase
import com.pritelor.library.feature.schedule.api.domain.model.Page
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem

import io.reactivex.Observable
import io.reactivex.ObservableSource

open class DefaultPagesUseCase(
    override val pageUseCases: List<@JvmSuppressWildcards PageUseCase>,
) : PagesUseCase {

    override fun apply(upstream: Observable<List<ScheduleItem>>): ObservableSource<List<Page>> {
        val publish = upstream
            .publish()
            .refCount(pageUseCases.size)

        val pageObserverList = pageUseCases.map { publish.compose(it) }

        return Observable.combineLatest(
            pageObserverList,
            { pages ->
                pages.toList() as List<Page>
            }
        )
    }
}
