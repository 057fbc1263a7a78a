package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.PageUseCase
import com.pritelor.library.feature.schedule.api.domain.ScheduleListAugmenter
import com.pritelor.library.feature.schedule.api.domain.ScheduleListFilter
import com.pritelor.library.feature.schedule.api.domain.ScheduleListGrouper
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.api.domain.model.Page
import com.pritelor.library.feature.schedule.api.domain.model.PageType
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * The schedule's page of all sessions: filtered, augmented (banners ...) and grouped into sections
 */
open class SchedulePageUseCase(
    protected open val pageTitle: String,
    protected open val scheduleListFilter: ScheduleListFilter,
    protected open val scheduleListAugmenter: ScheduleListAugmenter,
    protected open val scheduleListGrouper: ScheduleListGrouper,
) : PageUseCase {

    override val pageType: PageType = PageType.Defaults.SCHEDULE

    override fun apply(upstream: Observable<List<ScheduleItem>>): ObservableSource<Page> =
        upstream
            .compose(scheduleListFilter)
            .compose(scheduleListAugmenter)
            .compose(scheduleListGrouper)
            .map { Page(pageTitle, it, pageType, scheduleListFilter.filterId, currentAuthState()) }

    protected open fun currentAuthState(): AuthState = AuthState.AUTHENTICATED
}
