/*
 * Turns favorites-notes list intents into a stream of partial list states for an MVI view model.
 * mapIntent sends position updates and the empty load to single-item observables, while LoadNotes
 * picks a data source by its input string. The "event" source is an Rx chain that adds extra data,
 * groups sessions by day and transforms them to view models; the "venue", "attendee" and
 * "event_type" sources launch coroutines on the injected scope that collect flows. Every source
 * reports through the same emitter: empty results go to a shared empty action, and non-empty ones
 * become Data states.
 */
package com.pritelor.library.feature.schedule.view.model

import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase
import com.pritelor.library.feature.schedule.domain.AttendeeTransformer
import com.pritelor.library.feature.schedule.domain.GetAttendeesWithNotesUseCase
import com.pritelor.library.feature.schedule.domain.GetIndexesWithNotesUseCase
import com.pritelor.library.feature.schedule.domain.GetSessionsWithNotesUseCase
import com.pritelor.library.feature.schedule.domain.GetVenuesWithNotesUseCase
import com.pritelor.library.feature.schedule.domain.IndexTransformer
import com.pritelor.library.feature.schedule.domain.ScheduleListGrouperByDay
import com.pritelor.library.feature.schedule.domain.VenueTransformer
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.selbero.azimov.fragments.notes.view.intent.FavoritesNotesListIntent
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.fragments.notes.view.model.MviFavoritesNotesListViewModel
import com.selbero.azimov.fragments.notes.view.state.GenericListViewState
import com.selbero.azimov.fragments.notes.view.state.PartialGenericListViewState
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * The coroutine scope defaults to a fresh Job on the IO dispatcher, so flow collection runs off
 * the caller's thread. The venue, index and attendee members are internal so collector classes in
 * this package can reach them; the index collector reads indexTransformer.
 */
open class DefaultMviFavoritesNotesListViewModel(
    private val getSessionsWithNotesUseCase: GetSessionsWithNotesUseCase,
    private val allExtraDataUseCase: ExtraDataUseCase,
    private val scheduleViewModelTransformer: ScheduleViewModelTransformer,
    internal val getVenuesWithNotesUseCase: GetVenuesWithNotesUseCase,
    internal val venueTransformer: VenueTransformer = VenueTransformer(),
    internal val getIndexesWithNotesUseCase: GetIndexesWithNotesUseCase,
    internal val indexTransformer: IndexTransformer = IndexTransformer(),
    internal val getAttendeesWithNotesUseCase: GetAttendeesWithNotesUseCase,
    internal val attendeeTransformer: AttendeeTransformer = AttendeeTransformer(),
    private val coroutineScope: CoroutineScope = CoroutineScope(Job() + Dispatchers.IO)
) : MviFavoritesNotesListViewModel() {

    /**
     * Emits only a Loading state and no data, and it is the initial intent's result.
     */
    private fun loadEmpty(): Observable<PartialGenericListViewState> {
        return Observable.just(PartialGenericListViewState.Loading())
    }

    fun loadNotes(
        types: List<String>, input: String
    ): Observable<PartialGenericListViewState> {
        // The block runs again for each subscriber, and an input matching no branch emits nothing
        // and never completes.
        return Observable.create { emitter ->
            val dataList = mutableListOf<GenericViewModel>()

            // Built once around the emitter and called by every branch when its source yields an
            // empty list.
            val emptyAction = DefaultMviFavoritesNotesListViewModelLoadNotesObservableEmptyActionClosure1x1(emitter)

            // replay(1).autoConnect() starts the source on first subscription and hands the latest
            // value to later subscribers, and debounce passes only the last value of any burst
            // closer than 100 ms. setDisposable ties the inner subscription to the outer one's
            // disposal.
            when (input) {
                "event" -> emitter.setDisposable(getSessionsWithNotesUseCase.getSessionsWithNotes(types)
                    .replay(1).autoConnect()
                    .compose(allExtraDataUseCase)
                    .compose(ScheduleListGrouperByDay())
                    .compose(scheduleViewModelTransformer.transformSessions())
                    .debounce(100L, TimeUnit.MILLISECONDS)
                    .subscribe({
                        if (it.isEmpty()) {
                            emptyAction.invoke()
                        } else {
                            emitter.onNext(PartialGenericListViewState.Data(it))
                        }
                    }, {
                        // Errors are pushed as an Error state with onNext, not onError, so the
                        // outer stream is not terminated.
                        emitter.onNext(PartialGenericListViewState.Error(it))
                    }))

                "venue" -> coroutineScope.launch {
                    // Each flow emission is handled in turn, and the job is cancelled when the
                    // outer observable is cancelled.
                    getVenuesWithNotesUseCase.getVenuesWithNotes(types.toList())
                        .collect { value ->
                            if (value.isEmpty()) {
                                emptyAction.invoke()
                            } else {
                                // Cleared first so each emission replaces the list: 3 venues
                                // followed by 2 yields a Data state with 2 items.
                                dataList.clear()
                                value.forEach {
                                    dataList.add(venueTransformer.transform(it))
                                }
                                // A copy is emitted so the next clear does not change a list
                                // already handed downstream.
                                emitter.onNext(PartialGenericListViewState.Data(dataList.toMutableList()))
                            }
                        }

                }.also { job -> emitter.setCancellable { job.cancel() } }

                "attendee" -> coroutineScope.launch(
                    block = DefaultMviFavoritesNotesListViewModelLoadNotesObservableClosure1x5(
                        this, types, emptyAction, dataList, emitter
                    )
                ).also { job -> emitter.setCancellable { job.cancel() } }

                "event_type" -> coroutineScope.launch(
                    block = DefaultMviFavoritesNotesListViewModelLoadNotesObservableClosure1x4(
                        this, types, emptyAction, dataList, emitter
                    )
                ).also { job -> emitter.setCancellable { job.cancel() } }
            }
        }
    }

    override fun mapIntent(
        intent: FavoritesNotesListIntent
    ): Observable<PartialGenericListViewState> {
        // Exhaustive over the intent types, so each intent maps to exactly one observable.
        return when (intent) {
            is FavoritesNotesListIntent.UpdateListPosition -> updatePosition(intent)
            is FavoritesNotesListIntent.LoadNotes -> loadNotes(intent.types, intent.input)
            is FavoritesNotesListIntent.LoadEmpty -> loadEmpty()
        }
    }

    private fun updatePosition(
        intent: FavoritesNotesListIntent.UpdateListPosition
    ): Observable<PartialGenericListViewState> = Observable.just(PartialGenericListViewState.Position(intent.position))

    /**
     * The first intent is LoadEmpty, so the list starts in a Loading state.
     */
    override val initialIntent: FavoritesNotesListIntent get() = FavoritesNotesListIntent.LoadEmpty

    override val initialState get() = GenericListViewState(loading = true)
}
