package com.pritelor.library.feature.schedule.filters

import com.pritelor.core.model.CanonicalTypes
import com.pritelor.library.feature.filters.api.domain.Filterable
import com.pritelor.library.feature.filters.domain.CategoryFilterable
import com.pritelor.library.feature.filters.domain.FlatCategoryFilter
import com.pritelor.library.feature.schedule.domain.AllVenueCategoriesUseCase
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics

/**
 * Venue category filter for the schedule - matches venues by their category.
 *
 * - Uses flat list of categories (no hierarchy)
 * - OR logic (venues matching ANY selected category are shown)
 * - Uses schedule-specific semantic strings
 *
 * @param allVenueCategoriesUseCase Use case to fetch all venue categories
 * @param semantics Semantic strings for UI text
 */
internal class VenueCategoryFilter(
    semantics: ScheduleSemantics,
    allVenueCategoriesUseCase: AllVenueCategoriesUseCase,
) : FlatCategoryFilter(
    title = semantics.venueCategoryFilterTitle,
    categories = allVenueCategoriesUseCase.getAllCategories(),
    objectType = CanonicalTypes.VENUE_CATEGORY_OBJECT_TYPE,
) {

    override val name: String = "VenueCategoryFilter"

    override fun filterPredicate(filterValue: Any?): (Filterable) -> Boolean = { item ->
        if (item !is CategoryFilterable) {
            // Items that are not CategoryFilterable always pass, so this filter never hides them.
            true
        } else {
            val values: List<*>? = filterValue as? List<*>
            // A value that is not a list, is empty, or holds any non-String element counts as no
            // selection and lets every item through; listOf("a", 1) passes everything.
            val categories = values
                ?.takeIf { it.all { e -> e is String } }
                ?.takeIf { it.isNotEmpty() }
            // The unchecked cast holds because every element was checked to be a String above.
            categories?.let { filterWithOrLogic(item, it as List<String>) } ?: true
        }
    }
}
