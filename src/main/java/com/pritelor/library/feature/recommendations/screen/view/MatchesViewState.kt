/*
 * Models the four states of the recommendations screen: loading, a failure with an optional cause,
 * a flow of paged matches, or nothing to show.
 */
package com.pritelor.library.feature.recommendations.screen.view

import androidx.paging.PagingData
import com.pritelor.library.feature.recommendations.screen.view.model.MatchViewModel
import kotlinx.coroutines.flow.Flow

sealed class MatchesViewState {
    object Loading: MatchesViewState()
    data class Error(val error: Throwable?): MatchesViewState()
    data class Data(val data: Flow<PagingData<MatchViewModel>>): MatchesViewState()
    object Empty: MatchesViewState()
}
