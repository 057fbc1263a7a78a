/*
 * Contract for the favorite sessions view model, typed by its intent, its full state and the
 * partial states that reduce into it.
 */
package com.pritelor.screen.favorites.sessions

import com.pritelor.mvi.model.MviViewModel
import com.pritelor.screen.favorites.common.FavoriteSessionIntent
import io.reactivex.Observable

abstract class FavoriteSessionViewModel : MviViewModel<FavoriteSessionIntent, FavoriteSessionState, FavoriteSessionViewState>() {

	abstract fun loadBanners(page: String): Observable<FavoriteSessionViewState>

	/**
	 * Results arrive as partial states, not as a finished FavoriteSessionState.
	 */
	abstract fun loadFavorites(types: List<String>): Observable<FavoriteSessionViewState>

}
