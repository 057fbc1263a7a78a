/*
 * Wraps an Rx emitter as a no-argument callback that pushes an Empty partial state, matching the
 * emptyAction parameter the notes collectors take.
 */
package com.pritelor.library.feature.schedule.view.model

import com.selbero.azimov.fragments.notes.view.state.PartialGenericListViewState
import io.reactivex.ObservableEmitter

/**
 * Function for empty action
 */
internal class DefaultMviFavoritesNotesListViewModelLoadNotesObservableEmptyActionClosure1x1(private val emitter: ObservableEmitter<PartialGenericListViewState>) :
    () -> Unit {
    override fun invoke() {
        emitter.onNext(
            PartialGenericListViewState.Empty()
        )
    }
}
