/*
 * Factory that builds view models by calling the supplied lambda; modelClass appears only in the
 * exception message.
 */
package com.pritelor.screen.favorites.sessions

import androidx.lifecycle.ViewModel
import com.pritelor.mvi.model.MviViewModelFactory

open class FavoriteSessionsViewModelFactory(private val favoriteViewModel: () -> ViewModel) : MviViewModelFactory() {

	/**
	 * The lambda is invoked on every create call, so whether instances are shared depends on what
	 * it returns.
	 */
	override fun <T : ViewModel?> create(modelClass: Class<T>): T {
		@Suppress("UNCHECKED_CAST")
		return favoriteViewModel() as? T
			?: throw IllegalArgumentException("Unknown ViewModel " + modelClass)
	}

}
