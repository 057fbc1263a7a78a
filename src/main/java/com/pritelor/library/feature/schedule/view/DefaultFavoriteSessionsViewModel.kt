/*
 * Turns favorite-screen intents into RxJava streams of view states. Loading favorites fetches the
 * sessions for the app's event code and passes them through extra data, actions, grouping by day
 * and the view-model transformer before mapping them to Empty, Data or Error. Banners are
 * collected from a coroutine in viewModelScope and pushed into an Observable emitter. Position
 * updates are echoed back unchanged as a Position state.
 */
package com.pritelor.library.feature.schedule.view

import androidx.lifecycle.viewModelScope
import com.pritelor.core.model.AppInfo
import com.pritelor.library.feature.favorites.domain.GetAdBannersUseCase
import com.pritelor.library.feature.favorites.domain.GetFavoriteSessionsUseCase
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase
import com.pritelor.library.feature.schedule.domain.ScheduleListGrouperByDay
import com.pritelor.screen.favorites.common.FavoriteSessionIntent
import com.pritelor.screen.favorites.sessions.FavoriteSessionState
import com.pritelor.screen.favorites.sessions.FavoriteSessionViewModel
import com.pritelor.screen.favorites.sessions.FavoriteSessionViewState
import io.reactivex.Observable
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import java.util.concurrent.TimeUnit

open class DefaultFavoriteSessionsViewModel(
    val allExtraDataUseCase: ExtraDataUseCase,
    val scheduleAppComponent: ScheduleAppComponent,
    val viewModelTransformer: ScheduleViewModelTransformer,
    val getFavoriteSessionsUseCase: GetFavoriteSessionsUseCase,
    val getAdBannersUseCase: GetAdBannersUseCase,
    val appInfo: AppInfo
) : FavoriteSessionViewModel() {

    override val initialIntent: FavoriteSessionIntent get() = FavoriteSessionIntent.Loading

    override val initialState: FavoriteSessionState get() = FavoriteSessionState(
        loading = true,
    )

    /**
     * Any intent other than the three matched here, including the Loading initial intent, yields a
     * single Loading state.
     */
    override fun mapIntent(intent: FavoriteSessionIntent): Observable<FavoriteSessionViewState> =
        when (intent) {
            is FavoriteSessionIntent.LoadFavorites -> loadFavorites(intent.types)
            is FavoriteSessionIntent.UpdateListPosition -> updatePosition(intent)
            is FavoriteSessionIntent.LoadAdBanners -> loadBanners(intent.page)
            else -> Observable.just(FavoriteSessionViewState.Loading)
        }

    protected open fun updatePosition(intent: FavoriteSessionIntent.UpdateListPosition): Observable<FavoriteSessionViewState> =
        Observable.just(FavoriteSessionViewState.Position(position = intent.position))


    /**
     * The coroutine starts only when the Observable is subscribed, and each subscription launches
     * its own collection in viewModelScope.
     */
    override fun loadBanners(page: String): Observable<FavoriteSessionViewState> {
        val observable = Observable
            .create<FavoriteSessionViewState> { emitter ->
                viewModelScope.launch {
                    try {
                        getAdBannersUseCase(page)
                            .collect {
                                emitter.onNext(FavoriteSessionViewState.Banners(banners = it))
                            }
                    } catch (e: Exception) {
                        // Any Exception from the use case or during collection becomes an empty
                        // banner list, so subscribers get a state instead of an error signal.
                        emitter.onNext(FavoriteSessionViewState.Banners(banners = emptyList()))
                    }
                }
            }
        return observable
    }


    override fun loadFavorites(types: List<String>): Observable<FavoriteSessionViewState> =
        Observable
            .just(types)
            .switchMap {
                // The transformers run in the order written, so grouping by day sees data that
                // already has extra data and actions applied. The debounce below comes after
                // startWith and onErrorReturn and delays every state. For example, Loading at 0 ms
                // followed by Data at 40 ms delivers only Data, at about 190 ms.
                getFavoriteSessionsUseCase(eventCode = appInfo.eventCode, types)
                    .asObservable()
                    .compose(allExtraDataUseCase)
                    .compose(scheduleAppComponent.actionsUseCase)
                    .compose(ScheduleListGrouperByDay())
                    .compose(viewModelTransformer.transformSessions())
                    .map {
                        // The list is checked after grouping and transformation, so Empty means no
                        // entries survived the whole chain.
                        if (it.isEmpty()) FavoriteSessionViewState.Empty
                        else FavoriteSessionViewState.Data(it)
                    }
                    .startWith(FavoriteSessionViewState.Loading)
                    .onErrorReturn { FavoriteSessionViewState.Error(it) }
                    .debounce(150, TimeUnit.MILLISECONDS)
            }
}
