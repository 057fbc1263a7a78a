/*
 * Returns a filters use case injected at construction.
 */
package com.pritelor.library.feature.schedule

import com.pritelor.library.feature.filters.domain.FiltersUseCase

/**
 * Provides static [FiltersUseCase] instance.
 */
internal class DefaultScheduleAppComponentRegisterFiltersClosure1x1(
    private val filtersUseCase: FiltersUseCase
) : () -> FiltersUseCase {

    /**
     * Every call returns that one instance; nothing is created here.
     */
    override fun invoke(): FiltersUseCase = filtersUseCase
}
