/*
 * Binds the notes screen to PATH and supplies its fragment, menu item and view-model factory.
 * Callers must assign the notesViewModel lambda before the factory is first read.
 */
package com.selbero.azimov.fragments.notes.view

import android.content.Context

import androidx.lifecycle.ViewModel

import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.selbero.azimov.fragments.Notes_Fragment

/**
 * The [ScreenComponent]
 * Sets up the DI for any and all implementations
 */
open class DefaultNotesScreenComponent(
    protected val product: Product,
    protected val context: Context
) : NotesScreenComponent {

    companion object {
        const val PATH = "/notes_tabs"
    }

    override val path = PATH

    override lateinit var notesViewModel: () -> ViewModel

    /**
     * Each read builds a new Notes_Fragment instance.
     */
    override val fragment: Notes_Fragment
        get() = Notes_Fragment()

    override val menuItem: StandardMenuItemVH.Companion
        get() = StandardMenuItemVH

    override fun init() {
        // NO OP
    }

    /**
     * Reads notesViewModel only on first access, so reassigning the lambda later does not change
     * the factory already built.
     */
    override val notesViewModelFactory : MviNotesViewModelFactory by lazy {
        MviNotesViewModelFactory(
            this@DefaultNotesScreenComponent.notesViewModel
        )
    }
}
