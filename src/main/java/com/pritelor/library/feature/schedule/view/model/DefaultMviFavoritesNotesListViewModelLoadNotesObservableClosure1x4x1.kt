/*
 * Collects lists of index items from a flow and turns each one into a partial list state on the
 * view model's emitter.
 */
package com.pritelor.library.feature.schedule.view.model

import com.pritelor.library.feature.schedule.domain.model.indexes.IndexItem
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.fragments.notes.view.state.PartialGenericListViewState
import io.reactivex.ObservableEmitter
import kotlinx.coroutines.flow.FlowCollector

internal class DefaultMviFavoritesNotesListViewModelLoadNotesObservableClosure1x4x1(
    private val emptyAction: () -> Unit,
    private val dataList: MutableList<GenericViewModel>,
    private val model: DefaultMviFavoritesNotesListViewModel,
    private val emitter: ObservableEmitter<PartialGenericListViewState>
) : FlowCollector<List<IndexItem>> {

    /**
     * An empty list triggers the shared empty action, and a non-empty list is transformed item by
     * item with the model's indexTransformer.
     */
    override suspend fun emit(value: List<IndexItem>) {
        if (value.isEmpty()) {
            emptyAction.invoke()
        } else {
            // Clearing makes each emission replace the previous contents, not append to them.
            dataList.clear()
            value.forEach {
                dataList.add(model.indexTransformer.transform(it))
            }
            // A copy is sent so the next clear of dataList leaves the emitted state unchanged.
            emitter.onNext(PartialGenericListViewState.Data(dataList.toMutableList()))
        }
    }
}
