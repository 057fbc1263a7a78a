package com.pritelor.screen.favorites.sessions

import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH

open class DefaultFavoriteScreenComponent : FavoriteScreenComponent {

	override val path: String = PATH

	override val fragment: FavoriteSessionListFragment
		get() = FavoriteSessionListFragment()

	override val menuItem: MenuItemInflater
		get() = StandardMenuItemVH

	companion object {
		const val PATH = "/favorites"
	}
}
