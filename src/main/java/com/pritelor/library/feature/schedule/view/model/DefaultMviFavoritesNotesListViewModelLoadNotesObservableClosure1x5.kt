/*
 * Works as a suspend block that takes a CoroutineScope and loads attendees with notes, in the same
 * way as the index loader. It requests a flow filtered by types from getAttendeesWithNotesUseCase
 * and collects it through LoadNotesAttendeeCollector, which refills the shared dataList and pushes
 * states to the Rx emitter.
 */
package com.pritelor.library.feature.schedule.view.model

import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.fragments.notes.view.state.PartialGenericListViewState
import io.reactivex.ObservableEmitter
import kotlinx.coroutines.CoroutineScope

/**
 * Convenience function to load the attendees with notes
 */
internal class DefaultMviFavoritesNotesListViewModelLoadNotesObservableClosure1x5(
    private val model: DefaultMviFavoritesNotesListViewModel,
    private val types: List<String>,
    private val emptyAction: () -> Unit,
    private val dataList: MutableList<GenericViewModel>,
    private val emitter: ObservableEmitter<PartialGenericListViewState>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val flow = model.getAttendeesWithNotesUseCase.getAttendeesWithNotes(types.toList())
        // This suspends until the flow completes, so every attendee list the use case emits is
        // handled in order.
        flow.collect(
            LoadNotesAttendeeCollector(emptyAction, dataList, model, emitter)
        )
    }
}
