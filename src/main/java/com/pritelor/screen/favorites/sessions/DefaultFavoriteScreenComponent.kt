package com.pritelor.screen.favorites.sessions

import androidx.lifecycle.ViewModel
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH

open class DefaultFavoriteScreenComponent : FavoriteScreenComponent {

	override val path: String = PATH

	override lateinit var favoriteViewModel: () -> ViewModel

	override val favoriteViewModelFactory: FavoriteSessionsViewModelFactory by lazy {
		FavoriteSessionsViewModelFactory(favoriteViewModel)
	}

	override val fragment: FavoriteSessionListFragment
		get() = FavoriteSessionListFragment()

	override val menuItem: MenuItemInflater
		get() = StandardMenuItemVH

	companion object {
		const val PATH = "/favorites"
	}
}
