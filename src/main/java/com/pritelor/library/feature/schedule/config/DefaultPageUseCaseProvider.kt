package com.pritelor.library.feature.schedule.config

import com.pritelor.library.feature.schedule.api.domain.PageUseCase

/**
 * The schedule's pages (tabs), in the order [pageUseCases] gives them
 */
open class DefaultPageUseCaseProvider(
    protected open val config: ScheduleConfig,
    protected open val pageUseCases: () -> Set<PageUseCase>,
) {
    open fun getConfiguredPageUseCases(): List<PageUseCase> = pageUseCases().toList()
}
