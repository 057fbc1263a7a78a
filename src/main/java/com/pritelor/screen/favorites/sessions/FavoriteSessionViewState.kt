/*
 * Partial states whose reduce turns the previous FavoriteSessionState into the next one. Data,
 * Position and Empty copy the previous state and change only some fields. Loading, Banners and
 * Error build a fresh state from the defaults, so they drop everything else.
 */
package com.pritelor.screen.favorites.sessions

import com.pritelor.mvi.model.MviPartialState
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.model.IBanner

sealed class FavoriteSessionViewState : MviPartialState<FavoriteSessionState>() {

	object Loading : FavoriteSessionViewState() {
		override fun reduce(previousState: FavoriteSessionState): FavoriteSessionState {
			// Building a fresh instance clears data, error, position and banners, so only loading
			// is true.
			return FavoriteSessionState(
				loading = true
			)
		}
	}

	data class Data(private val data: List<GenericViewModel>) : FavoriteSessionViewState() {
		override fun reduce(previousState: FavoriteSessionState): FavoriteSessionState {
			// Keeps the previous position but sets banners to null, so Data arriving after Banners
			// removes the banners.
			return previousState.copy(
				loading = false,
				data = data,
				error = null,
				position = previousState.position,
				empty = false,
				banners = null
			)
		}
	}

	data class Position(private val position: Int?) : FavoriteSessionViewState() {
		override fun reduce(previousState: FavoriteSessionState): FavoriteSessionState {
			// Only loading and position change. For example, Position(3) on a state that holds
			// data keeps the data and sets position to 3.
			return previousState.copy(loading = false, position = position)
		}
	}

	object Empty : FavoriteSessionViewState() {
		override fun reduce(previousState: FavoriteSessionState): FavoriteSessionState {
			return previousState.copy(
				loading = false,
				data = emptyList(),
				error = null,
				position = previousState.position,
				empty = true,
				banners = null
			)
		}
	}

	data class Banners(private val banners: List<IBanner>) : FavoriteSessionViewState() {
		override fun reduce(previousState: FavoriteSessionState): FavoriteSessionState {

			// The banners replace the whole state, so earlier data, position and error are lost.
			return FavoriteSessionState(
				banners = banners
			)
		}
	}

	data class Error(private val reason: Throwable) : FavoriteSessionViewState() {
		override fun reduce(previousState: FavoriteSessionState): FavoriteSessionState {
			// Leaves only the error, with loading false and data empty.
			return FavoriteSessionState(
				error = reason
			)
		}
	}

}
