/*
 * Supplies the page use cases as a set when invoked.
 */
package com.pritelor.library.feature.schedule

import com.pritelor.library.feature.schedule.api.domain.PageUseCase

/**
 * Provides a static list of [PageUseCase]s.
 */
internal class DefaultScheduleAppComponentCreatePagesUseCaseClosure(
    private val pageUseCases: List<PageUseCase>
) : () -> Set<PageUseCase> {

    /**
     * toSet drops duplicate entries and builds a new set on every call.
     */
    override fun invoke(): Set<PageUseCase> = pageUseCases.toSet()
}
