/*
 * Declares what the favorites feature exposes to the rest of the app: two use cases, plus the
 * banner repository and local source they are built from, so callers can reach any layer of the
 * banner chain.
 */
package com.pritelor.library.feature.favorites

import com.pritelor.core.AppComponent
import com.pritelor.library.feature.favorites.data.BannersLocalDataSource
import com.pritelor.library.feature.favorites.data.BannersRepository
import com.pritelor.library.feature.favorites.domain.GetAdBannersUseCase
import com.pritelor.library.feature.favorites.domain.GetFavoriteSessionsUseCase

interface FavoritesAppComponent : AppComponent {

    val getFavoriteSessionsUseCase: GetFavoriteSessionsUseCase

    val getAdBannersUseCase: GetAdBannersUseCase

    val getBannersRepository: BannersRepository

    val getBannersLocalSource: BannersLocalDataSource

}
