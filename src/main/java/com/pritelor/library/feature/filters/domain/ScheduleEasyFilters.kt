/*
 * Schedule filter that offers easy-filter options and keeps or drops session items by the selected
 * option ids. The options come from the use case's default config order. They are computed once,
 * when the filter is created, and emitted through a single-value Observable, so later config or
 * login changes do not reach it. filterPredicate returns a per-item closure over the current
 * selection.
 */
package com.pritelor.library.feature.filters.domain

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.filters.api.domain.Filterable
import com.pritelor.library.feature.filters.types.FilterType
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleRecommendation
import com.pritelor.library.feature.schedule.domain.model.ScheduleSessionItem
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics
import io.reactivex.Observable

data class ScheduleEasyFilters(
    val semantics: ScheduleSemantics,
    val config: ScheduleConfig,
    val scheduleEasyFiltersUseCase: ScheduleEasyFiltersUseCase,
) : Filter<List<FilterTreeItem>, List<ObjectIdentifier>> {

    override val title = semantics.scheduleEasyFiltersTitle

    override val filterType = FilterType.ScheduleEasyFilterType

    override val name = FILTER_NAME

    /**
     * Observable.just takes an already computed value, so the list is built at construction, not
     * on subscription.
     */
    override val sourceData = Observable.just(scheduleEasyFiltersUseCase.getScheduleEasyFiltersList())

    /**
     * A getter, so each read yields a fresh empty list.
     */
    override val defaultValue: List<ObjectIdentifier> get() = mutableListOf()

    @Suppress("UNCHECKED_CAST")
    override fun filterPredicate(filterValue: Any?) = { item: Filterable ->
        var add = true

        if (item is ScheduleSessionItem &&
            filterValue is List<*> &&
            filterValue.all { it is String } &&
            filterValue.isNotEmpty()) {
            val easyFilterValues = filterValue as List<String>

            // Featured is checked first. For example, selection [Recommended] with a
            // ScheduleRecommendation stored under recommendation keeps the item. Missing
            // extraData, or any other combination, drops it.
            item.extraData?.let { extraData ->
                if (easyFilterValues.contains(FEATURED) &&
                    extraData.containsKey("featured")) {
                    add = true
                } else if (easyFilterValues.contains(RECOMMENDED) &&
                    extraData.containsKey("recommendation")) {
                    add = (extraData["recommendation"] is ScheduleRecommendation)
                } else {
                    add = false
                }
            } ?: run {
                add = false
            }
        }

        add
    }

    companion object {
        const val FEATURED = "Featured"
        const val RECOMMENDED = "Recommended"
        const val FAVORITED = "Favorited"
        const val REGISTERED = "Registered"
        const val PRIVATE_MEETING = "PrivateMeeting"

        const val FILTER_NAME = "EasyFilters"
    }
}
