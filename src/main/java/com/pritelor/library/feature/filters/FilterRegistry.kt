package com.pritelor.library.feature.filters

import com.pritelor.library.feature.filters.domain.FiltersUseCase
import com.pritelor.library.feature.filters.view.FilterViewFactory
import com.pritelor.library.feature.filters.view.semantics.FilterSemantics

/**
 * The filters of each filtered list, by filter id: the use case that gives them and the texts that name them
 */
open class FilterRegistry {

    protected val useCases: MutableMap<String, () -> FiltersUseCase> = mutableMapOf()
    protected val semantics: MutableMap<String, FilterSemantics> = mutableMapOf()

    open fun registerUseCase(filterId: String, provider: () -> FiltersUseCase) {
        useCases[filterId] = provider
    }

    open fun registerSemantics(filterId: String, semantics: FilterSemantics) {
        this.semantics[filterId] = semantics
    }

    open fun getUseCase(filterId: String): FiltersUseCase? = useCases[filterId]?.invoke()

    open fun getSemantics(filterId: String?): FilterSemantics = semantics[filterId] ?: FilterSemantics()

    /** The factory of the filter views of the list [filterId] */
    open fun getFactory(filterId: String?): FilterViewFactory = FilterViewFactory()
}
