package com.pritelor.library.feature.filters.domain

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.filters.api.domain.Filterable

/**
 * An item that the category filters keep or leave out by its categories
 */
interface CategoryFilterable : Filterable {
    val categoryIds: List<ObjectIdentifier>
}
