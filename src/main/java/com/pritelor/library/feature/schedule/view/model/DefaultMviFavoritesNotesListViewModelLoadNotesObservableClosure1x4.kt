/*
 * Works as a suspend block that takes a CoroutineScope and loads indexes with notes. It asks the
 * view model's getIndexesWithNotesUseCase for a flow filtered by the given types. It then collects
 * that flow with DefaultMviFavoritesNotesListViewModelLoadNotesObservableClosure1x4x1, passing
 * along the empty callback, the shared dataList and the Rx emitter.
 */
package com.pritelor.library.feature.schedule.view.model

import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.fragments.notes.view.state.PartialGenericListViewState
import io.reactivex.ObservableEmitter
import kotlinx.coroutines.CoroutineScope

/**
 * Convenience function to load the indexes with notes
 */
internal class DefaultMviFavoritesNotesListViewModelLoadNotesObservableClosure1x4(
    private val model: DefaultMviFavoritesNotesListViewModel,
    private val types: List<String>,
    private val emptyAction: () -> Unit,
    private val dataList: MutableList<GenericViewModel>,
    private val emitter: ObservableEmitter<PartialGenericListViewState>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // toList() hands the use case a copy, so later changes to the caller's list do not reach
        // it.
        val flow = model.getIndexesWithNotesUseCase.getIndexesWithNotes(types.toList())

        // collect suspends until the flow completes, and each emitted value goes to the collector
        // built from the same dataList and emitter.
        flow.collect(
            DefaultMviFavoritesNotesListViewModelLoadNotesObservableClosure1x4x1(emptyAction, dataList, model, emitter)
        )
    }
}
