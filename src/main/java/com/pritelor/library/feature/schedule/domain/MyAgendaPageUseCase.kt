package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.ScheduleListAugmenter
import com.pritelor.library.feature.schedule.api.domain.ScheduleListFilter
import com.pritelor.library.feature.schedule.api.domain.ScheduleListGrouper
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.api.domain.model.PageType
import com.pritelor.library.feature.schedule.config.ScheduleConfig

/**
 * The page of the user's agenda, which tells whether the user is logged in
 */
open class MyAgendaPageUseCase(
    pageTitle: String,
    scheduleListFilter: ScheduleListFilter,
    scheduleListAugmenter: ScheduleListAugmenter,
    scheduleListGrouper: ScheduleListGrouper,
    protected open val authUseCase: AuthUseCase,
    protected open val config: ScheduleConfig,
) : SchedulePageUseCase(pageTitle, scheduleListFilter, scheduleListAugmenter, scheduleListGrouper) {

    override val pageType: PageType = PageType.Defaults.MY_AGENDA

    override fun currentAuthState(): AuthState = authUseCase.currentAuthState()
}
