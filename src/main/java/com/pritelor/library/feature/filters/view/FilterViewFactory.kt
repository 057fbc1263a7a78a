package com.pritelor.library.feature.filters.view

import android.content.Context
import com.pritelor.library.feature.filters.types.FilterType
import com.pritelor.library.feature.filters.view.widget.CheckListFilterView
import com.pritelor.library.feature.filters.view.widget.ChipFilterView
import com.pritelor.library.feature.filters.view.widget.TimeSliderFilterView

/**
 * Makes the view of each type of filter
 */
open class FilterViewFactory {

    open fun create(type: FilterType, context: Context): FilterView? {
        return when (type) {
            FilterType.TemporalFilterType -> TimeSliderFilterView(context)
            FilterType.CheckListFilterType -> CheckListFilterView(context)
            FilterType.ScheduleEasyFilterType -> ChipFilterView(context)
        }
    }
}
