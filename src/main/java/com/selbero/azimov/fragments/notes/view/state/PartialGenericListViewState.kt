package com.selbero.azimov.fragments.notes.view.state

import com.pritelor.mvi.model.MviPartialState
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel

sealed class PartialGenericListViewState : MviPartialState<GenericListViewState>() {

    class Loading : PartialGenericListViewState() {
        override fun reduce(previousState: GenericListViewState): GenericListViewState =
            previousState.copy(loading = true, error = null)
    }

    /**
     * The list's rows (a copy: the loaders keep adding to the list that they hand over)
     */
    class Data(private val data: List<GenericViewModel>) : PartialGenericListViewState() {
        override fun reduce(previousState: GenericListViewState): GenericListViewState =
            previousState.copy(loading = false, data = data.toList(), error = null)
    }

    class Empty : PartialGenericListViewState() {
        override fun reduce(previousState: GenericListViewState): GenericListViewState =
            previousState.copy(loading = false, data = emptyList(), error = null)
    }

    class Error(private val reason: Throwable) : PartialGenericListViewState() {
        override fun reduce(previousState: GenericListViewState): GenericListViewState =
            previousState.copy(loading = false, error = reason)
    }

    class Position(private val position: Int?) : PartialGenericListViewState() {
        override fun reduce(previousState: GenericListViewState): GenericListViewState =
            previousState.copy(position = position)
    }
}
