/*
 * Immutable MVI state for the filters screen: filter data, error, loading flag and an applied
 * flag, all empty or false by default.
 */
package com.pritelor.library.feature.filters.view.state

import com.pritelor.library.feature.filters.view.model.FilterDataViewModel
import com.pritelor.library.feature.schedule.view.state.MviDataState

data class FilterViewState(
    override val data: FilterDataViewModel? = null,
    override val error: Throwable? = null,
    override val loading: Boolean = false,
    val applied: Boolean = false
) : MviDataState<FilterDataViewModel>
