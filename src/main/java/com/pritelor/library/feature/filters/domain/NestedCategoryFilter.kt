package com.pritelor.library.feature.filters.domain

import com.pritelor.core.model.ObjectType
import com.pritelor.library.feature.schedule.api.data.model.Category
import io.reactivex.Observable

/**
 * A filter on the categories of type [objectType], each top category with its subcategories
 */
abstract class NestedCategoryFilter(
    title: String,
    categories: Observable<List<Category>>,
    objectType: ObjectType,
) : FlatCategoryFilter(title, categories, objectType) {

    override val sourceData: Observable<List<FilterTreeItem>>
        get() = categories.map { list ->
            val ids = list.map { it.id }.toSet()
            val children = list.groupBy { it.parentId?.toString() }
            list.filter { it.parentId == null || it.parentId.toString() !in ids }
                .map { parent -> treeItem(parent, children) }
        }

    private fun treeItem(category: Category, children: Map<String?, List<Category>>): FilterTreeItem = FilterTreeItem(
        id = category.id,
        name = category.name,
        type = title,
        groupName = category.topFilter?.name ?: "",
        children = children[category.id].orEmpty().map { treeItem(it, children) },
    )
}
