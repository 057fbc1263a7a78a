package com.selbero.azimov.adapter

import android.view.ViewGroup
import com.pritelor.mvi.view.MviListAdapter
import com.pritelor.mvi.view.MviListViewHolder
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel

/**
 * The list adapter of the notes list, for the notes of sessions, venues, indexes and attendees
 */
open class UnifiedMviNotesListAdapter : MviListAdapter<GenericViewModel>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MviListViewHolder<GenericViewModel> =
        throw UnsupportedOperationException("The notes rows come with the notes list screen")
}
