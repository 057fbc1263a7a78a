package com.pritelor.screen.search.results

import androidx.fragment.app.Fragment

/**
 * The search results screen
 */
class SearchResultsFragment : Fragment()
