package com.selbero.azimov.fragments.notes.view

import androidx.lifecycle.ViewModel

import com.pritelor.mvi.model.MviViewModelFactory
import com.pritelor.screen.ScreenComponent

/**
 * The [ScreenComponent]
 * Sets up the DI for any and all implementations
 */
interface NotesScreenComponent : ScreenComponent {

    /**
     * Implementations need this set before notesViewModelFactory can create anything.
     */
    var notesViewModel: () -> ViewModel

    val notesViewModelFactory: MviViewModelFactory
}
