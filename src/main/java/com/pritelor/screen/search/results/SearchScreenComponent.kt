package com.pritelor.screen.search.results

import androidx.lifecycle.ViewModel
import com.pritelor.mvi.model.MviViewModelFactory
import com.pritelor.screen.ScreenComponent

/**
 * The search results [ScreenComponent]
 */
interface SearchScreenComponent : ScreenComponent {

    /**
     * Makes the results' view model (set by the schedule's screen component)
     */
    var searchViewModel: () -> ViewModel

    val searchViewModelFactory: MviViewModelFactory
}
