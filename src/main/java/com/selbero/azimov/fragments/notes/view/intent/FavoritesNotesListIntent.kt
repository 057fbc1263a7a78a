package com.selbero.azimov.fragments.notes.view.intent

import com.pritelor.mvi.intent.MviIntent

sealed class FavoritesNotesListIntent : MviIntent {

    /**
     * Loads the notes of the given types from the given table
     */
    data class LoadNotes(val types: List<String>, val input: String) : FavoritesNotesListIntent()

    /**
     * Keeps (or with null, forgets) the list position
     */
    data class UpdateListPosition(val position: Int?) : FavoritesNotesListIntent()

    /**
     * Starts the list empty, before the notes are loaded
     */
    object LoadEmpty : FavoritesNotesListIntent()
}
