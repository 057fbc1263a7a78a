package com.selbero.azimov.fragments.notes.view.state

import com.pritelor.mvi.model.MviListState
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel

data class GenericListViewState(
    override val loading: Boolean = false,
    override val data: List<GenericViewModel> = emptyList(),
    override val error: Throwable? = null,
    override val position: Int? = null
) : MviListState<GenericViewModel>
