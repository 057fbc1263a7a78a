package com.pritelor.screen.favorites.common

import com.pritelor.mvi.intent.MviIntent

/**
 * The intents of the favorite sessions list
 */
sealed class FavoriteSessionIntent : MviIntent {

    /**
     * The list starts loading
     */
    object Loading : FavoriteSessionIntent()

    /**
     * Loads the favorite sessions of the given types
     */
    data class LoadFavorites(val types: List<String>) : FavoriteSessionIntent()

    /**
     * Keeps (or with null, forgets) the list position
     */
    data class UpdateListPosition(val position: Int?) : FavoriteSessionIntent()

    /**
     * Loads the ad banners of the given page
     */
    data class LoadAdBanners(val page: String) : FavoriteSessionIntent()
}
