package com.pritelor.screen.search.results

import androidx.fragment.app.Fragment

/**
 * The default [SearchResultsFragmentFactory]
 */
open class AzimovSearchResultsFragmentFactory : SearchResultsFragmentFactory {
    override fun create(): Fragment = SearchResultsFragment()
}
