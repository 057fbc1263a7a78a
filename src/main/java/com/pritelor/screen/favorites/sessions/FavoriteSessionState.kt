/*
 * Immutable list state for the favorite sessions screen; each FavoriteSessionViewState reduction
 * produces the next instance.
 */
package com.pritelor.screen.favorites.sessions

import com.pritelor.mvi.model.MviListState
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.model.IBanner

/**
 * The defaults describe an idle screen with no items, error or banners, which the Loading, Banners
 * and Error reductions start from.
 */
data class FavoriteSessionState(
	override val loading: Boolean = false,
	override val data: List<GenericViewModel> = emptyList(),
	override val error: Throwable? = null,
	override val position: Int? = null,
	val empty: Boolean = false,
	val banners: List<IBanner>? = null
) : MviListState<GenericViewModel>
