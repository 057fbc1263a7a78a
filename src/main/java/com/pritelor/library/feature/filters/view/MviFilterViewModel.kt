/*
 * Turns filter intents into a stream of filter view states for an MVI screen. Each intent from the
 * intent bridge is mapped to an observable of partial states, and each partial's reduce folds it
 * into the current state, starting from the loading state. The latest result is replayed to new
 * subscribers. The use case that Initialize looks up by filter id is kept in a mutable field;
 * Update and Reset emit errors until it is set, and the save function from Apply does nothing
 * while it is null.
 */
package com.pritelor.library.feature.filters.view

import com.pritelor.library.feature.filters.FiltersAppComponent
import com.pritelor.library.feature.filters.data.model.FilterValue
import com.pritelor.library.feature.filters.domain.FiltersUseCase
import com.pritelor.library.feature.filters.view.intent.MviFilterIntent
import com.pritelor.library.feature.filters.view.model.FilterDataViewModel
import com.pritelor.library.feature.filters.view.model.FilterViewModel
import com.pritelor.library.feature.filters.view.state.FilterViewState
import com.pritelor.library.feature.filters.view.state.PartialFilterViewState
import com.pritelor.mvi.model.MviViewModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers

open class MviFilterViewModel(
    protected open val filtersAppComponent: FiltersAppComponent,
    protected open val transformer: FilterViewModelTransformer
) : MviViewModel<MviFilterIntent, FilterViewState, PartialFilterViewState>() {

    protected open var useCase: FiltersUseCase? = null

    override val initialIntent: MviFilterIntent.Loading = MviFilterIntent.Loading

    override val initialState: FilterViewState = FilterViewState(loading = true)

    override fun mapIntent(intent: MviFilterIntent): Observable<PartialFilterViewState> {
        return when (intent) {
            is MviFilterIntent.Initialize -> loadFilters(intent)
            is MviFilterIntent.Update -> updateFilter(intent)
            is MviFilterIntent.UpdateState -> updateState(intent)
            is MviFilterIntent.Apply -> applyFilter()
            is MviFilterIntent.Loading -> Observable.just(PartialFilterViewState.Loading())
            is MviFilterIntent.Reset -> resetFilters()
        }
    }

    protected open fun loadFilters(intent: MviFilterIntent.Initialize): Observable<PartialFilterViewState> {
        // A repeated Initialize for the same id emits nothing, so the current state stays and the
        // use case's sources are not subscribed a second time; a null id is skipped only if the
        // held use case's id is also null.
        if (useCase != null && useCase?.filterId == intent.filterId) {
            // Filter load was already initialized - no need for a new load
            return Observable.empty()
        }
        // A null filter id leaves the use case null and leads to the error branch; a new id
        // replaces any earlier use case.
        useCase = intent.filterId?.let { filtersAppComponent.registry.getUseCase(it) }
        val areFiltersValid = useCase
        return if (areFiltersValid != null) {
            // Emits again whenever the transformed filters or the counted items change; for
            // example, 10 items of which 3 pass the predicate give a total of 10 and a filtered
            // count of 3. The lambda lets later states rebuild predicates from new values. Loading
            // is emitted first, and a failure becomes an Error state, so the outer stream keeps
            // running.
            Observables.combineLatest(
                transformer.transformFilters(areFiltersValid),
                areFiltersValid.countSource
            ).map<PartialFilterViewState> { (filters, items) ->
                val predicate = areFiltersValid.allPredicates(filters.map { it.currentValue })
                PartialFilterViewState.InitialData(
                    FilterDataViewModel(
                        filters,
                        items.size,
                        items.filter { item -> predicate(item) }.size,
                        items
                    )
                ) { areFiltersValid.allPredicates(it) }
            }
                .subscribeOn(Schedulers.io())
                .onErrorReturn { PartialFilterViewState.Error(it) }
                .startWith(PartialFilterViewState.Loading())
        } else {
            Observable.just(
                PartialFilterViewState.Error(
                    Throwable("Use Case for filter id ${intent.filterId} not found.")
                )
            )
        }
    }

    protected open fun updateFilter(intent: MviFilterIntent.Update): Observable<PartialFilterViewState> {
        // No counting happens here; the partial state only carries the index, the new value and a
        // way to build predicates.
        return useCase?.let { useCase ->
            Observable.just(PartialFilterViewState.Count(
                intent.index,
                intent.filterValue
            ) { useCase.allPredicates(it) })
        } ?: Observable.just(PartialFilterViewState.Error(Throwable("Use Case is null.")))
    }

    protected open fun updateState(intent: MviFilterIntent.UpdateState): Observable<PartialFilterViewState> {
        // Needs no use case, so it works even before Initialize.
        return Observable.just(
            PartialFilterViewState.UpdateFilterState(
                intent.index,
                intent.newState
            )
        )
    }

    protected open fun resetFilters(): Observable<PartialFilterViewState> {
        return useCase?.let { useCase ->
            val defaultValues = useCase.filters.mapNotNull { it.defaultValue }
            // This return exits resetFilters from inside let, so the elvis branch runs only when
            // the use case is null.
            return Observable.just(PartialFilterViewState.UpdateValues(defaultValues))
        }
            ?: Observable.just(PartialFilterViewState.Error(Throwable("Use Case is null.")))
    }

    protected open fun applyFilter(): Observable<PartialFilterViewState> {
        // A function is returned with which the current filter values can be saved
        val saveFunc: (List<FilterViewModel>) -> Unit = { currentFilters ->
            useCase?.storeValues(currentFilters.map {
                // Only the name and current value are stored, one entry per filter view model.
                FilterValue(it.name, it.currentValue)
            })
        }
        // Nothing is stored until the carried function is called, and it reads the use case at
        // that moment.
        return Observable.just(PartialFilterViewState.Apply(saveFunc))
    }

    /**
     * Holds the upstream subscription from autoConnect so onCleared can end it.
     */
    protected var connection: Disposable? = null

    /**
     * Lazy, so the chain is built once. scan emits the initial state first, and flatMap lets
     * partial states from different intents interleave. replay(1) gives late subscribers the
     * latest state. autoConnect(1) connects on the first subscriber and does not disconnect when
     * subscribers leave.
     */
    val filterViewState: Observable<FilterViewState> by lazy {
        intentBridge.startWith(initialIntent)
            .flatMap { mapIntent(it) }
            .scan(initialState, { state, viewState -> viewState.reduce(state) })
            .subscribeOn(Schedulers.io())
            .replay(1)
            .autoConnect(1) { connection = it }
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the intent-to-state chain; if nothing ever subscribed, the connection is null and
        // this does nothing.
        connection?.dispose()
    }
}
