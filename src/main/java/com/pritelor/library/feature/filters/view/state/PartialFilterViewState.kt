/*
 * Reducer steps for a filter screen: each subclass turns the previous FilterViewState into the
 * next one for loading, failure, loaded data, value edits and saving. InitialData and Count
 * recount matching items by building a predicate from all current filter values and applying it to
 * every entry of countList. Filters are addressed by their position in the filters list, so the
 * indexes and value lists given to Count, UpdateFilterState and UpdateValues must follow that
 * order.
 */
package com.pritelor.library.feature.filters.view.state

import com.pritelor.library.feature.filters.api.domain.Filterable
import com.pritelor.library.feature.filters.view.model.FilterDataViewModel
import com.pritelor.library.feature.filters.view.model.FilterViewModel
import com.pritelor.mvi.model.MviPartialState
import java.io.Serializable

sealed class PartialFilterViewState : MviPartialState<FilterViewState>(), Serializable {

    data class Error(private val reason: Throwable) : PartialFilterViewState() {
        /**
         * Builds a new state from loading and error alone instead of copying, so the previous data
         * is not carried over.
         */
        override fun reduce(previousState: FilterViewState): FilterViewState =
                FilterViewState(loading = false, error = reason)
    }

    class Loading : PartialFilterViewState() {
        /**
         * Like Error, this builds a new state rather than copying the previous one.
         */
        override fun reduce(previousState: FilterViewState): FilterViewState =
                FilterViewState(loading = true, error = null)
    }

    class InitialData(private val filterData: FilterDataViewModel,
                      private val filterPredicate: (valueList: List<*>) -> (Filterable) -> Boolean) : PartialFilterViewState() {
        /**
         * With no earlier filters, the loaded data is used as is; otherwise the old filters and
         * their values replace the loaded ones, and the count is redone against the new countList.
         */
        override fun reduce(previousState: FilterViewState): FilterViewState {
            // items loaded again keep the values chosen on the screen
            val filters = previousState.data?.filters
                    ?: return previousState.copy(loading = false, data = filterData, error = null)
            return previousState.copy(loading = false, error = null, data = filterData.copy(
                    filters = filters,
                    currentCount = filterData.countList.count(filterPredicate(filters.map { it.currentValue }))
            ))
        }
    }

    data class Count(private val filterIndex: Int,
                     private val newValue: Any,
                     private val filterPredicate: (valueList: List<*>) -> (Filterable) -> Boolean) : PartialFilterViewState() {
        /**
         * Only the filter at filterIndex gets newValue, with valueUpdated cleared. For example,
         * with filters [x, y, z] and filterIndex 1, the list becomes [x, y', z]. If the index is
         * out of range, the values stay the same and only the count is redone.
         */
        override fun reduce(previousState: FilterViewState): FilterViewState {
            val filters = previousState.data?.filters?.mapIndexed { index, filterViewModel ->
                if (index != filterIndex) filterViewModel
                else filterViewModel.copy(currentValue = newValue, valueUpdated = false)
            }

            // Recount the items that match the updated filter values
            return previousState.copy(
                    data = previousState.data?.copy(
                            filters = filters ?: previousState.data?.filters.orEmpty(),
                            currentCount = previousState.data!!.countList.filter(
                                    filterPredicate(filters?.map { it.currentValue } as List<*>)
                            ).count()
                    )
            )
        }
    }

    data class UpdateFilterState(private val index: Int, private val newState: Any) : PartialFilterViewState() {
        /**
         * Changes only the state of one filter and leaves currentCount as it was; an out-of-range
         * index leaves the list unchanged.
         */
        override fun reduce(previousState: FilterViewState): FilterViewState {
            val filters = previousState.data?.filters?.mapIndexed { i, viewModel ->
                if (i != index) viewModel
                else viewModel.copy(state = newState)
            }

            return previousState.copy(
                    data = previousState.data?.copy(
                            filters = filters ?: previousState.data?.filters.orEmpty()
                    )
            )
        }
    }

    class Apply(private val saveFunc: (List<FilterViewModel>) -> Unit) : PartialFilterViewState() {
        override fun reduce(previousState: FilterViewState): FilterViewState {
            // Saving happens inside reduce, so each reduce of this step calls saveFunc once; with
            // no data, nothing is saved but applied is still set.
            previousState.data?.filters?.let { saveFunc.invoke(it) }

            return previousState.copy(applied = true)
        }
    }

    data class UpdateValues(private val newValues: List<Any>) : PartialFilterViewState() {
        override fun reduce(previousState: FilterViewState): FilterViewState {
            // Overwrites every filter's value by position and marks it updated without recounting;
            // newValues needs at least as many entries as there are filters, or the indexing
            // throws.
            val filters = previousState.data?.filters?.mapIndexed { i, viewModel ->
                viewModel.copy(currentValue = newValues[i], valueUpdated = true)
            }

            return previousState.copy(
                    data = previousState.data?.copy(
                            filters = filters ?: previousState.data?.filters.orEmpty()
                    )
            )
        }
    }
}
