/*
 * Creates view models by calling the supplied lambda on every request. modelClass is used only in
 * the error message, and the result is cast unchecked to the requested type.
 */
package com.selbero.azimov.fragments.notes.view

import androidx.lifecycle.ViewModel

import com.pritelor.mvi.model.MviViewModelFactory

open class MviNotesViewModelFactory(private val notesViewModel: () -> ViewModel) : MviViewModelFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        val result = notesViewModel() as? ViewModel
            ?: throw IllegalArgumentException("Unknown ViewModel $modelClass")
        return result as T
    }
}
