package com.pritelor.library.feature.filters.view

import android.view.View
import com.pritelor.library.feature.filters.view.semantics.FilterSemantics
import com.pritelor.library.feature.filters.view.theme.FilterTheme
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import io.reactivex.Observable

/**
 * The view of one filter on the filters screen: it shows the filter's choices ([source]) and puts out the value
 * the user chooses, and, for a filter with parts that open and close, its [stateOutput]
 */
interface FilterView {
    val view: View

    val selectionOutput: Observable<Any>

    val stateOutput: Observable<Any>?
        get() = null

    fun initView(
        title: String,
        semantics: FilterSemantics,
        theme: FilterTheme,
        source: Any,
        filterState: Any?,
        config: ScheduleConfig
    )

    fun updateValue(newValue: Any)
}
