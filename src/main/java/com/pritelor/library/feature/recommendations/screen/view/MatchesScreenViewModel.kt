package com.pritelor.library.feature.recommendations.screen.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.pritelor.library.feature.recommendations.app.domain.Filter
import com.pritelor.library.feature.recommendations.app.domain.FilteredRecommendationsUseCase
import com.pritelor.library.feature.recommendations.app.domain.FilteredRequest
import com.pritelor.library.feature.recommendations.app.domain.ItemAdapter
import com.pritelor.library.feature.recommendations.app.domain.LoginInteractor
import com.pritelor.library.feature.recommendations.screen.view.model.MatchCellViewModel
import com.pritelor.library.feature.recommendations.screen.view.model.MatchViewModel
import io.reactivex.Observable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withContext

/**
 * The state of the matches screen: the server's recommendations for the signed-in user as matches, each
 * narrowed to the details display types asked for (all when none)
 */
class MatchesScreenViewModel internal constructor(
    private val useCase: FilteredRecommendationsUseCase,
    private val loginInteractor: LoginInteractor = LoginInteractor(),
) : ViewModel() {

    private val state = MutableStateFlow<MatchesViewState>(MatchesViewState.Loading)
    private var loading: Job? = null

    fun state(): Flow<MatchesViewState> = state

    fun onIntent(intent: MatchesViewIntent) {
        when (intent) {
            is MatchesViewIntent.Load -> load(intent)
        }
    }

    private fun load(intent: MatchesViewIntent.Load) {
        loading?.cancel()
        loading = viewModelScope.launch {
            if (!loginInteractor.isLoggedIn().awaitFirst()) {
                state.value = MatchesViewState.Empty
                return@launch
            }
            state.value = MatchesViewState.Loading
            state.value = try {
                val recommendations = useCase.getRecommendations(
                    FilteredRequest(intent.source, intent.objectTypes.toList(), Filter())
                ).first().recommendations
                val matches: List<MatchViewModel> = withContext(Dispatchers.IO) {
                    recommendations.flatMap { recommendation ->
                        Observable.just(recommendation).compose(ItemAdapter())
                            .filter { intent.detailDisplayTypes.isEmpty() || it.detailsDisplayType in intent.detailDisplayTypes }
                            .map { MatchCellViewModel(it, recommendation.recommendationPhrase) }
                            .toList().blockingGet()
                    }
                }
                if (matches.isEmpty()) MatchesViewState.Empty else MatchesViewState.Data(flowOf(PagingData.from(matches)))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                MatchesViewState.Error(e)
            }
        }
    }
}
