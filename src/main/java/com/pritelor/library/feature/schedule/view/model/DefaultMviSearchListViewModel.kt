/*
 * Serves as the MVI view model for search results. Intents from intentBridge, starting with
 * Loading, are each mapped to a stream of partial states, and switchMap drops the previous stream
 * as soon as a new intent arrives. Partial states are folded into a GenericListViewState through
 * reduce, and the result is published by a BehaviorSubject that is built on first access. A search
 * load runs through transformers from the app and screen components before it becomes an Empty,
 * Data or Error state.
 */
package com.pritelor.library.feature.schedule.view.model

import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.ScheduleScreenComponent
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.domain.ScheduleListGrouperByIndividual
import com.pritelor.screen.search.results.intent.SearchListIntent
import com.pritelor.screen.search.results.model.MviSearchListViewModel
import com.selbero.azimov.fragments.notes.view.state.GenericListViewState
import com.selbero.azimov.fragments.notes.view.state.PartialGenericListViewState
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class DefaultMviSearchListViewModel(
    private val scheduleAppComponent: ScheduleAppComponent,
    private val scheduleScreenComponent: ScheduleScreenComponent
) : MviSearchListViewModel() {
    private val actionsUseCase: ActionsUseCase<TemporalScheduleItem> by lazy {
        scheduleAppComponent.actionsUseCase
    }

    /**
     * The whole pipeline starts on first read and runs on the io scheduler. scan emits
     * initialState first and then each reduced state, and BehaviorSubject replays the latest state
     * to observers that subscribe later.
     */
    override val state: BehaviorSubject<GenericListViewState> by lazy {
        BehaviorSubject.create<GenericListViewState>().also { subject ->
            intentBridge
                .startWith(initialIntent)
                .switchMap(::mapIntent)
                .scan(
                    initialState
                ) { state, change -> change.reduce(state) }
                .subscribeOn(Schedulers.io())
                .subscribe(subject)
        }
    }

    private fun loading(): Observable<PartialGenericListViewState> {
        return Observable.just(PartialGenericListViewState.Loading())
    }

    private fun empty(): Observable<PartialGenericListViewState> {
        return Observable.just(PartialGenericListViewState.Empty())
    }

    private fun loadSearchResults(
        input: String,
        types: List<String>
    ): Observable<PartialGenericListViewState> {
        // Only an exact empty string skips the use case, so a query of spaces still runs a search.
        if (input == "") {
            return empty()
        }

        val getSearchedSessionsUseCase = scheduleAppComponent.getSearchedSessionsUseCase
        val allExtraDataUseCase = scheduleAppComponent.allExtraDataUseCase

        // replay(1).autoConnect() connects on the first subscription and shares a single source,
        // replaying its last result.
        val observable =
            getSearchedSessionsUseCase.getSearchedSessions(input, types)
                .replay(1)
                .autoConnect()

        // Results gain extra data, then actions, then grouping, then view models. An error becomes
        // an Error state and ends this stream. debounce holds each item for 150 ms and drops it if
        // another arrives first, so a result within 150 ms replaces Loading before Loading is ever
        // shown.
        return observable
            .compose(allExtraDataUseCase)
            .compose(actionsUseCase)
            .compose(ScheduleListGrouperByIndividual())
            .compose(scheduleScreenComponent.viewModelTransformer.transformSessions())
            .map { sessionList ->
                if (sessionList.isEmpty()) {
                    PartialGenericListViewState.Empty()
                } else {
                    PartialGenericListViewState.Data(sessionList)
                }
            }
            .startWith(PartialGenericListViewState.Loading())
            .onErrorReturn {
                PartialGenericListViewState.Error(it)
            }
            .debounce(150L, TimeUnit.MILLISECONDS)
    }

    /**
     * The when is returned as a value, so it must cover every SearchListIntent.
     */
    override fun mapIntent(intent: SearchListIntent): Observable<PartialGenericListViewState> {
        return when (intent) {
            is SearchListIntent.UpdateListPosition -> updatePosition(intent)
            is SearchListIntent.LoadSearchResults -> loadSearchResults(intent.input, intent.types)
            is SearchListIntent.Loading -> loading()
            is SearchListIntent.Empty -> empty()
        }
    }

    /**
     * Update list position
     */
    private fun updatePosition(intent: SearchListIntent.UpdateListPosition): Observable<PartialGenericListViewState> {
        return Observable.just(PartialGenericListViewState.Position(intent.position))
    }

    /**
     * This intent is pushed by startWith, so each state stream begins with a Loading partial
     * state.
     */
    override val initialIntent: SearchListIntent
        get() = SearchListIntent.Loading

    /**
     * This is the seed for scan, and the first state that observers receive.
     */
    override val initialState: GenericListViewState
        get() = GenericListViewState(true)
}
