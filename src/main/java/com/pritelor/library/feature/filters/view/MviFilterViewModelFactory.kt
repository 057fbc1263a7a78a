/*
 * Builds MviFilterViewModel for the lifecycle view model provider, handing it the shared filters
 * component and transformer; any other requested class throws IllegalArgumentException.
 */
package com.pritelor.library.feature.filters.view

import androidx.lifecycle.ViewModel
import com.pritelor.library.feature.filters.FiltersAppComponent
import com.pritelor.mvi.model.MviViewModelFactory

open class MviFilterViewModelFactory(
    protected open val filtersAppComponent: FiltersAppComponent,
    protected open val transformer: FilterViewModelTransformer
) : MviViewModelFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass == MviFilterViewModel::class.java) {
            // The cast to T holds because modelClass was just matched against MviFilterViewModel.
            return MviFilterViewModel(filtersAppComponent, transformer) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel $modelClass")
        }
    }
}
