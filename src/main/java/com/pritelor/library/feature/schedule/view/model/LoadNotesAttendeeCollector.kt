/*
 * Collects attendee lists from a flow. An empty list calls emptyAction. Otherwise each attendee is
 * converted with the view model's attendeeTransformer into the shared dataList, and a copy of that
 * list is pushed as a Data partial state.
 */
package com.pritelor.library.feature.schedule.view.model

import com.pritelor.library.feature.schedule.domain.model.attendees.AttendeeItem
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.fragments.notes.view.state.PartialGenericListViewState
import io.reactivex.ObservableEmitter
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow Collector to load attendees
 */
internal class LoadNotesAttendeeCollector(
    val emptyAction: () -> Unit,
    val dataList: MutableList<GenericViewModel>,
    val model: DefaultMviFavoritesNotesListViewModel,
    val emitter: ObservableEmitter<PartialGenericListViewState>
) :
    FlowCollector<List<AttendeeItem>> {
    override suspend fun emit(value: List<AttendeeItem>) {
        when {
            // An empty emission leaves dataList as it was and only signals Empty.
            value.isEmpty() -> emptyAction()
            else -> {
                // Clearing first makes each emission replace the previous list rather than append
                // to it.
                dataList.clear()
                value.map {
                    dataList.add(model.attendeeTransformer.transform(it))
                }
                // toMutableList copies the list, so the next clear of dataList does not change a
                // state that was already emitted.
                emitter.onNext(
                    PartialGenericListViewState.Data(
                        dataList.toMutableList()
                    )
                )
            }
        }
    }
}
