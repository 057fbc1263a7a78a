package com.selbero.azimov.fragments.notes.view.state

import com.pritelor.mvi.model.MviPartialState

sealed class PartialGenericListViewState : MviPartialState<GenericListViewState>()
