package com.pritelor.screen.search.results.intent

import com.pritelor.mvi.intent.MviIntent

sealed class SearchListIntent : MviIntent {

    /**
     * Searches the items of the given types whose name matches the input
     */
    data class LoadSearchResults(val input: String, val types: List<String>) : SearchListIntent()

    /**
     * Keeps (or with null, forgets) the list position
     */
    data class UpdateListPosition(val position: Int?) : SearchListIntent()

    /**
     * Starts the list loading, before anything is searched
     */
    object Loading : SearchListIntent()

    /**
     * Shows the list empty
     */
    object Empty : SearchListIntent()
}
