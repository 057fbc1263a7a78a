package com.selbero.azimov.fragments.notes.view.model

import com.pritelor.mvi.model.MviViewModel
import com.selbero.azimov.fragments.notes.view.intent.FavoritesNotesListIntent
import com.selbero.azimov.fragments.notes.view.state.GenericListViewState
import com.selbero.azimov.fragments.notes.view.state.PartialGenericListViewState

abstract class MviFavoritesNotesListViewModel :
    MviViewModel<FavoritesNotesListIntent, GenericListViewState, PartialGenericListViewState>()
