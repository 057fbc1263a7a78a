package com.pritelor.screen.search.results.model

import com.pritelor.mvi.model.MviViewModel
import com.pritelor.screen.search.results.intent.SearchListIntent
import com.selbero.azimov.fragments.notes.view.state.GenericListViewState
import com.selbero.azimov.fragments.notes.view.state.PartialGenericListViewState

abstract class MviSearchListViewModel :
    MviViewModel<SearchListIntent, GenericListViewState, PartialGenericListViewState>()
