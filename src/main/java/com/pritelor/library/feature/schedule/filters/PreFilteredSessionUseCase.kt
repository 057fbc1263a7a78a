package com.pritelor.library.feature.schedule.filters

import com.pritelor.library.feature.filters.data.model.FilterValue
import com.pritelor.library.feature.filters.domain.ScheduleEasyFiltersUseCase
import com.pritelor.library.feature.schedule.api.domain.AllTemporalItemsUseCase
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.domain.AllSessionCategoriesUseCase
import com.pritelor.library.feature.schedule.domain.AllVenueCategoriesUseCase
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics

/**
 * Extends the functionality of [SessionFiltersUseCase] to support the ability propagate category ids
 * into the configured state for filtering.
 */
open class PreFilteredSessionUseCase(
        filterId: String,
        allTemporalItemsUseCase: AllTemporalItemsUseCase,
        allSessionCategoriesUseCase: AllSessionCategoriesUseCase,
        allVenueCategoriesUseCase: AllVenueCategoriesUseCase,
        scheduleEasyFiltersUseCase: ScheduleEasyFiltersUseCase,
        semantics: ScheduleSemantics,
        config: ScheduleConfig,
        val categoryIds: List<String>? = null
) : SessionFiltersUseCase(
        filterId,
        allTemporalItemsUseCase,
        allSessionCategoriesUseCase,
        allVenueCategoriesUseCase,
        scheduleEasyFiltersUseCase,
        semantics,
        config
) {
    /**
     * Runs after the superclass constructor, so filters and filterRepo already exist when category
     * ids are applied.
     */
    init {
        applyCategoryIds(categoryIds)
    }

    /**
     * This utility function applies any configured category ids into the state for filtering.
     * For each filter reset the state then overwrite with the IDs we should be filtering on.
     *
     * Once we have the configuration in place, then we can request that the filters are applied
     * as to ensure any downstream configuration is in place.
     */
    private fun applyCategoryIds(categoryIds: List<String>?) {
        // A null or empty list leaves the existing filter state as it is and skips applying.
        if (categoryIds.isNullOrEmpty()) {
            return
        }
        // Only the session category filter gets values. All other filters stay cleared by the loop
        // below.
        val filterValues = listOf(FilterValue(SessionCategoryFilter.FILTER_NAME, categoryIds))

        // This will always overwrite the state
        for (filter in filters) {
            // Every filter is cleared, not just the category one, so earlier selections never
            // combine with the configured ids.
            filterRepo.clearFilterItem(filter.name)
        }

        // Overwrite my configuration if it applies
        storeValues(filterValues)

        // Apply the configuration
        filterRepo.applyCategoryIds()
    }

    open fun hasCategoryIdsBeenApplied(): Boolean {
        return filterRepo.hasCategoryIdsBeenApplied()
    }
}
