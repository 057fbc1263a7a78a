package com.pritelor.library.feature.filters.domain

import com.pritelor.core.model.ObjectType
import com.pritelor.library.feature.filters.api.domain.Filterable
import com.pritelor.library.feature.filters.types.FilterType
import com.pritelor.library.feature.schedule.api.data.model.Category
import io.reactivex.Observable

/**
 * A filter on the categories of type [objectType], listed flat
 */
abstract class FlatCategoryFilter(
    override val title: String,
    protected open val categories: Observable<List<Category>>,
    protected val objectType: ObjectType,
) : Filter<List<FilterTreeItem>, List<String>> {

    override val filterType: FilterType = FilterType.CheckListFilterType

    override val defaultValue: List<String>
        get() = emptyList()

    override val sourceData: Observable<List<FilterTreeItem>>
        get() = categories.map { list ->
            list.map { FilterTreeItem(id = it.id, name = it.name, type = title, groupName = it.topFilter?.name ?: "") }
        }

    override fun filterPredicate(filterValue: Any?): (Filterable) -> Boolean = { item ->
        val selected = (filterValue as? List<*>)?.filterIsInstance<String>().orEmpty()
        item !is CategoryFilterable || selected.isEmpty() || filterWithOrLogic(item, selected)
    }

    /**
     * True when the item has one of the [categories] of this filter's type
     */
    protected fun filterWithOrLogic(item: CategoryFilterable, categories: List<String>): Boolean =
        item.categoryIds.any { it.objectType == objectType && it.id in categories }
}
