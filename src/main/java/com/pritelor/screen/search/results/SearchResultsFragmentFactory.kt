package com.pritelor.screen.search.results

import androidx.fragment.app.Fragment

/**
 * Creates the fragment of the search results screen
 */
interface SearchResultsFragmentFactory {
    fun create(): Fragment
}
