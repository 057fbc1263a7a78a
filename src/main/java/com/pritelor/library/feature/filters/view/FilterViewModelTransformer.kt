package com.pritelor.library.feature.filters.view

import com.pritelor.library.feature.filters.domain.FiltersUseCase
import com.pritelor.library.feature.filters.view.model.FilterViewModel
import io.reactivex.Observable

/**
 * Makes the filters screen's view models of a list's filters: each filter's choices with its chosen value
 */
open class FilterViewModelTransformer {

    open fun transformFilters(useCase: FiltersUseCase): Observable<List<FilterViewModel>> {
        val sources = useCase.filters.map { filter -> filter.sourceData.map { it as Any }.take(1) }
        if (sources.isEmpty()) return Observable.just(emptyList())
        val sourceList = Observable.zip(sources) { it.toList() }
        return Observable.combineLatest(sourceList, useCase.allValues().take(1)) { sourceData, values ->
            useCase.filters.mapIndexed { index, filter ->
                FilterViewModel(
                    title = filter.title,
                    type = filter.filterType,
                    name = filter.name,
                    source = sourceData[index],
                    currentValue = values.getOrNull(index) ?: filter.defaultValue ?: Unit
                )
            }
        }
    }
}
