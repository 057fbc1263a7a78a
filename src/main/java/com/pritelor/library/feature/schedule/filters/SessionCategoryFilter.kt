/*
 * Defines the session-category filter as a nested category filter. It takes its title from
 * schedule semantics, its entries from all session categories, and is tagged with the
 * session-category canonical type.
 */
package com.pritelor.library.feature.schedule.filters

import com.pritelor.core.model.CanonicalTypes
import com.pritelor.library.feature.filters.domain.NestedCategoryFilter
import com.pritelor.library.feature.schedule.domain.AllSessionCategoriesUseCase
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics

class SessionCategoryFilter(
        semantics: ScheduleSemantics,
        allSessionCategoriesUseCase: AllSessionCategoriesUseCase
) : NestedCategoryFilter(
        semantics.sessionCategoryFilterTitle,
        allSessionCategoriesUseCase.allCategories,
        CanonicalTypes.SESSION_CATEGORY_OBJECT_TYPE) {

    override val name: String
        get() = FILTER_NAME

    companion object {
        /**
         * Stored filter values are matched by this name, and PreFilteredSessionUseCase builds its
         * FilterValue with it, so changing it changes which stored state applies.
         */
        const val FILTER_NAME = "SessionCategoryFilter"
    }
}
